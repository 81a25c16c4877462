/*
 * Text entry field that draws its own background, text and blinking caret, and takes new text from
 * the platform text input dialog. The full string lives in text. fitTail keeps tail, the end of
 * the text that fits the width, which single-line rendering shows. Multiline fields instead keep
 * wrappedLines and draw the newest rows. In display mode 2, updateMask builds a star string that
 * render shows instead. loadImages must run first, since it sets the static textRenderer and
 * lineHeight used for measuring and drawing; tick then drives caret blinking, multi-tap timeout
 * and scroll clamping.
 */
package game.ui;

import app.clan.MapPanel;
import app.core.ImageWrapper;
import app.core.Painter;
import app.core2.Gdx;
import app.core2.TextInput;
import dialog.MenuItem;

public class TextField {

	private String maskedText;
	private String displayText;
	/**
	 * Static, so it is shared by every field and rewritten by each constructor from that
	 * instance's width.
	 */
	public static int inset;
	private int cursorPos ;
	private int blinkTimer ;
	public MenuItem backspaceButton;
	private int maxLength;
	private int scrollOffset;
	/**
	 * Set only in loadImages; fitTail, clampScroll and render need it non-null.
	 */
	private static TextRenderer textRenderer;
	public boolean multiline;
	private String[] wrappedLines;
	private static final int[] sizeSteps = new int[] { 18, 14, 11, 9, 6, 4, 2 };
	public String label;
	/**
	 * Text line height plus one pixel, set in loadImages; used as caret height.
	 */
	private static int lineHeight;
	/**
	 * -1984 marks "no multi-tap key pending"; setText and tick restore it.
	 */
	private int pendingKey;
	private int multiTapTimer;
	private int keyCounter;
	/**
	 * Ticks left during which the caret stays solid before it starts to blink.
	 */
	private int caretBlink ;


	public boolean readOnly, focusHighlight;

	public int left, top, width, height;

	private static String[] placeholders;
	private int displayMode;//2 masks the text
	private boolean enabled;

	/**
	 * Letter groups per keypad digit for multi-tap entry, indexed by key number 0 to 11.
	 */
	private static String[] keypadLetters;
	
	private boolean focused, opening;
	
	public String title;
	public String prompt;
	
	public int visibleRows;
	
	private String tail, text;
	public String suffix;
	public static int multiTapMode = 0; 
	public static final String[] caseLabels = {"abc", "Abc", "ABC", "123"};
	public static int multiTapKey = 11;
	static {
		placeholders = new String[] {"", ""};
		keypadLetters = new String[] {"0", "1", "abc2", "def3",
				"ghi4", "jkl5", "mno6", "pqrs7",
				"tuv8", "wxyz9", "0", "0"};
		TextField.lineHeight = 0;
	}
	private MapPanel host;
	
    /**
     * Builds the tail backwards one character at a time, a '*' per character in mode 2, and stops
     * right after the first step that exceeds the budget. So the result can be one character wider
     * than budgetWidth. Example with 6 px characters, text "abcdef" and budget 20: "f" 6, "ef" 12,
     * "def" 18, "cdef" 24 > 20, returns "cdef". Empty text returns "".
     */
    private String fitTail(int budgetWidth) {
        int idx = this.text.length() - 1;
        String tail = "";
        while (idx >= 0) {
            String step = (this.displayMode == 2)
                    ? ("*" + tail) : (this.text.charAt(idx) + tail);
            tail = step;
            idx--;
            if (textRenderer.measure(tail) > budgetWidth) {
                break;
            }
        }
        return tail;
    }
	
	public TextField() {
		this.readOnly = false;
		this.focusHighlight = true;
		this.maskedText = "";
		this.displayText = "";
		this.cursorPos = 0;
		this.blinkTimer = 0;
		this.title = "";
		this.prompt = "";
		this.maxLength = 500;
		this.scrollOffset = 0;
		// Starts with no multi-tap key pending.
		this.pendingKey = -1984;
		this.multiTapTimer = 0;
		this.keyCounter = 0;
		// Caret stays solid for the first 10 ticks before blinking.
		this.caretBlink= 10;
		this.displayMode = 0;
		enabled=true;
		this.suffix = "";
		this.visibleRows = 1;
		this.text = "";
		init();
	}
	private void init() {
		backspaceButton = new MenuItem(Strings.backspaceLabel(), new Action() {
			@Override
			public void run() {
				TextField.this.backspace();
			}
		});
		if(host!=null)
			host.rightSlot = backspaceButton;
		// width is still 0 when the constructor runs, so this sets the shared inset to -13.
		inset = this.width - (5 + 8);
		tail = "";
	}
	
    public String getText() {
        return this.text;
    }
	/**
	 * Each sheet is cut into three frames of 32*scale pixels: normal frames from the first sheet,
	 * focused frames from the second.
	 */
	public static void loadImages(){
		textRenderer=TextRenderer.instance;
		lineHeight = textRenderer.getLineHeight() + 1;
		ImageWrapper editField1Sheet=ImageWrapper.loadUnchecked("res/x" + Painter.scale+"/gui/xx_txtField_bg_1.png");
		normalFrames[0] = new ImageWrapper(ImageWrapper.extractRegion(editField1Sheet, 32 * Painter.scale, 32 * Painter.scale,0));
		normalFrames[1] = new ImageWrapper(ImageWrapper.extractRegion(editField1Sheet, 32 * Painter.scale, 32 * Painter.scale,1));
		normalFrames[2] = new ImageWrapper(ImageWrapper.extractRegion(editField1Sheet, 32 * Painter.scale, 32 * Painter.scale,2));
		
		ImageWrapper editField2Sheet= ImageWrapper.loadUnchecked("res/x" + Painter.scale+"/gui/xx_txtField_bg_2.png");
		activeFrames[0] = new ImageWrapper(ImageWrapper.extractRegion(editField2Sheet, 32 * Painter.scale, 32 * Painter.scale, 0));
		activeFrames[1] = new ImageWrapper(ImageWrapper.extractRegion(editField2Sheet, 32 * Painter.scale, 32 * Painter.scale, 1));
		activeFrames[2] = new ImageWrapper(ImageWrapper.extractRegion(editField2Sheet, 32 * Painter.scale, 32 * Painter.scale, 2));
	}
	public static ImageWrapper[] normalFrames = new ImageWrapper[3], activeFrames = new ImageWrapper[3];

	
	/**
	 * Outside mode 2 the mask is left untouched.
	 */
	private void updateMask() {
		if (this.displayMode == 2) {
			this.maskedText = "";
			for (int i = 0; i < this.text.length(); ++i) {
				this.maskedText = this.maskedText + "*";
			}

			// while a multi-tap key is pending, the last typed character stays visible
			if (this.multiTapTimer > 0 && this.cursorPos > 0) {
				String head = this.maskedText.substring(0, this.cursorPos - 1);
				char shown = this.text.charAt(this.cursorPos - 1);
				this.maskedText = head + String.valueOf(shown) + this.maskedText.substring(this.cursorPos, this.maskedText.length());
			}
		}

	}

	private void clampScroll() {
		// Keeps the cursor inside the displayed string before substrings are taken from it.
		if (this.cursorPos > this.displayText.length()) {
			this.cursorPos = this.displayText.length();
		}


		// When scrolled left past the end of the text, pull back so the text end sits near the
		// right edge.
		if (this.scrollOffset < 0 && textRenderer.measure(this.displayText) + this.scrollOffset < this.width - 4 - 5 - 8 - inset) {
			this.scrollOffset = this.width - 10 - inset - textRenderer.measure(this.displayText);
		}
		
		// Caret left of the visible area: scroll so it sits 40 px in from the left.
		if (this.scrollOffset + textRenderer.measure(this.displayText.substring(0, this.cursorPos)) <= 0) {
			this.scrollOffset = -textRenderer.measure(this.displayText.substring(0, this.cursorPos)) + 40;
		} else if (this.scrollOffset + textRenderer.measure(this.displayText.substring(0, this.cursorPos)) >= this.width - 12 - inset) {
			this.scrollOffset = this.width - 10 - inset - textRenderer.measure(this.displayText.substring(0, this.cursorPos)) - 8;
		}

		// The offset only ever shifts text left, never right.
		if (this.scrollOffset > 0) {
			this.scrollOffset = 0;
		}

	}

	/**
	 * Does nothing when the cursor is at the start. Otherwise it removes the character before the
	 * cursor and moves the cursor back one, then refreshes display, mask and tail.
	 */
	public void backspace() {
		if (this.cursorPos > 0) {
			if (this.text.length() > 0) {
				String head = this.text.substring(0, this.cursorPos - 1);
				this.text = head + this.text.substring(this.cursorPos, this.text.length());
				--this.cursorPos;
				this.updateDisplay();
				this.updateMask();
				
		        this.tail = this.fitTail(this.width - 10);

			}
		}
	}

	public void openEditor() {
		if(enabled==false)
			return;
		// The opening flag keeps a second dialog from opening while one is shown; both listener
		// callbacks clear it.
		if (opening==false) {
			opening=true;
			Gdx.input.getTextInput(new TextInput.Listener() {
				@Override
				public void onCancel() {
					opening=false;
				}
				@Override
				public void onConfirm(String input) {
					opening=false;
					// An empty confirmed string leaves the current text unchanged.
					if (input.equals("")==false) {
						text = input;
						// In masked mode, setText also clears multi-tap state and rebuilds the
						// star mask.
						if (displayMode == 2)
							TextField.this.setText(TextField.this.text);
						// This path measures against width minus 20, while setText and backspace
						// use width minus 10.
						tail = 
								TextField.this.fitTail(
										width - 10*2);
						if (multiline) {
							TextField.this.wrappedLines =
									textRenderer.wrap(TextField.this.text,
											width - 10*2);
						}
					}
				}
			}, this.title, this.prompt, "");
		}
	}


	public boolean isFocused() {
		return this.focused;
	}

	/**
	 * parseInt accepts only an optional sign and digits within int range, so "", " 5" and
	 * "2147483648" all give false.
	 */
	public boolean isNumeric() {
		try {
			Integer.parseInt(this.getText());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void render(Painter gc) {
		if (enabled == false)
			return;
		boolean hasFocus;
		int caretX;
		int rowCount;
		int caretY;
		// Breaking out of this labelled block skips the background fill. That happens for a
		// focused field with focusHighlight off.
		background: {
			hasFocus = this.isFocused();
			if(this.displayMode == 2) {
				this.displayText = this.maskedText;
			} else {
				this.displayText = this.text;
			}

			gc.setColor(0x17393E);
			if(hasFocus == true) {
				if(!this.focusHighlight) {
					break background;
				}
				gc.setColor(0x3F6C9B);
			}
			gc.drawTexture(this.left + 1, this.top + 1 - 2, this.width - 1 + 2, this.height - 1, false);
		}

		caretX = this.left;
		int drawn;
		int total;
		if(this.multiline) {
			if(this.wrappedLines != null) {
				total = this.wrappedLines.length;
				drawn = 0;

				// newest lines at the bottom, at most visibleRows of them
				while(true) {
					if(drawn >= this.wrappedLines.length) {
						break;
					}
					if(drawn >= this.visibleRows) {
						break;
					}

					rowCount = total <= this.visibleRows?total:this.visibleRows;
					String line = this.wrappedLines[total - ++drawn];
					textRenderer.draw(gc,line, caretX + 4 + 1, this.top + rowCount 
							* MapPanel.labelHeight - MapPanel.labelHeight * drawn, 0);
				}
			}
		} else {
			textRenderer.draw(gc,this.tail, caretX + 4 + 1, this.top + 2, 0);
		}

		// Caret shows only while focused with no multi-tap pending, and while caretBlink is still
		// counting or blinkTimer/5 is even. That gives a 10-tick cycle, 5 ticks on and 5 off.
		if(hasFocus == true && this.multiTapTimer == 0 && (this.caretBlink > 0 || this.blinkTimer / 5 % 2 == 0)) {
			// Drawing the caret also parks the cursor at the end of the displayed text.
			this.cursorPos = this.displayText.length();
			gc.setColor(0xFFFFFF);
			if(this.multiline) {
				if(this.wrappedLines == null) {
					caretX = caretX + 4 + 0 - 1 + 1;
					caretY = this.top;
				} else {
					rowCount = this.wrappedLines.length;
					caretX = caretX + 4 + textRenderer.measure(this.wrappedLines[rowCount - 1]) - 1 + 1;
					// With more lines than visible rows, the newest line is on the last visible
					// row.
					if(rowCount > this.visibleRows) {
						rowCount = this.visibleRows;
					}
					caretY = this.top + MapPanel.labelHeight * (rowCount - 1);
				}
			} else {
				caretX = caretX + 4 + textRenderer.measure(this.tail) - 1 + 1;
				caretY = this.top + (this.height - lineHeight) / 2 - 1;
				// Keeps the caret inside the field's right border at left+width-1.
				if(caretX > this.left + 1 + this.width - 2) {
					caretX = this.left + 1 + this.width - 2;
				}
			}
			gc.drawTexture(caretX, caretY, 1, lineHeight, false);
		}
	}
    /**
     * maskedText, wrappedLines and the multi-tap state are left as they are.
     */
    public void reset() {
        this.text = "";
        this.title = "";
        this.prompt = "";
        this.tail = "";
        this.displayText = "";
        this.scrollOffset = 0;
        this.cursorPos = 0;
    }

    public void setMode(int mode) {
        this.displayMode = mode;
    }

    public void updateDisplay() {
        this.displayText = this.displayMode == 2? this.maskedText : this.text;
    }

    /**
     * A null value is ignored.
     */
    public void setText(String value) {
        if(value == null) {
            return;
        } else {
            // Cancels any pending multi-tap first, so updateMask below yields all stars.
            this.pendingKey = -1984;
            this.multiTapTimer = 0;
            this.keyCounter = 0;
            this.text = value;
            this.displayText = value;
            this.cursorPos = ( value.length());
            this.tail = this.fitTail(this.width-10);
            this.updateMask();
            // Runs after updateMask so a masked field shows the fresh mask.
            this.updateDisplay();
        }
    }

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


    public void tick() {
        if(!this.enabled) {
            return;
        } else {
            ++this.blinkTimer;
            // When the multi-tap timer runs out, the pending key is committed and the mask is
            // rebuilt, so the last typed character turns into a star.
            if(this.multiTapTimer > 0 && --this.multiTapTimer == 0) {
                this.keyCounter = 0;
                // Mode 1 falls back to 0 unless the pending key was multiTapKey.
                if(multiTapMode == 1 && this.pendingKey != multiTapKey) {
                    multiTapMode = 0;
                }

                this.pendingKey = -1984;
                this.updateMask();
            }

            if(this.caretBlink > 0) {
                --this.caretBlink;
            }

            // Runs every tick, so scroll and cursor bounds follow text and width changes.
            this.clampScroll();
        }
    }
}
