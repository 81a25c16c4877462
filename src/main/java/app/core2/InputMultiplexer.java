/*
 * Passes each input event to a list of InputProcessors in the order they were added and stops at
 * the first one that returns true, returning true itself in that case and false when none does or
 * the list is empty. Every handler takes the array from processors.begin() and calls
 * processors.end() in a finally block. This way end() runs on the early return, on the
 * fall-through and if a processor throws. Example: with A then B, where A.keyDown returns false
 * and B.keyDown returns true, keyDown calls A, then B, and returns true.
 */
package app.core2;

import Digits.SnapshotList;

public class InputMultiplexer implements InputProcessor {

   /**
    * Order of addition is dispatch order, so earlier processors get the first chance to consume an
    * event.
    */
   private SnapshotList<InputProcessor> processors = new SnapshotList(4);

   @Override
   public boolean fling(float velocityX, float velocityY) {
      Object[] items = this.processors.begin();

      try {
         int i = 0;

         // The bound n is read once from processors.size before the loop, and each element is cast
         // because begin() hands back an Object array.
         for (int n = this.processors.size; i < n; i++) {
            // A true return means the event was consumed, so later processors never see it.
            if (((InputProcessor) items[i]).fling(velocityX, velocityY)) {
               return true;
            }
         }

         return false;
      } finally {
         // Keeps each begin() matched by exactly one end(), whichever way the try block exits.
         this.processors.end();
      }
   }

   @Override
   public boolean keyTyped(char character) {
      Object[] items = this.processors.begin();

      try {
         int i = 0;

         for (int n = this.processors.size; i < n; i++) {
            if (((InputProcessor) items[i]).keyTyped(character)) {
               return true;
            }
         }

         return false;
      } finally {
         this.processors.end();
      }
   }

   @Override
   public boolean keyDown(int keycode) {
      Object[] items = this.processors.begin();

      try {
         int i = 0;

         for (int n = this.processors.size; i < n; i++) {
            if (((InputProcessor) items[i]).keyDown(keycode)) {
               return true;
            }
         }

         return false;
      } finally {
         this.processors.end();
      }
   }

   @Override
   public boolean touchDown(int screenX, int screenY, int pointer, int button) {
      Object[] items = this.processors.begin();

      try {
         int i = 0;

         for (int n = this.processors.size; i < n; i++) {
            if (((InputProcessor) items[i]).touchDown(screenX, screenY, pointer, button)) {
               return true;
            }
         }

         return false;
      } finally {
         this.processors.end();
      }
   }

   @Override
   public boolean touchDragged(int screenX, int screenY, int pointer) {
      Object[] items = this.processors.begin();

      try {
         int i = 0;

         for (int n = this.processors.size; i < n; i++) {
            if (((InputProcessor) items[i]).touchDragged(screenX, screenY, pointer)) {
               return true;
            }
         }

         return false;
      } finally {
         this.processors.end();
      }
   }

   @Override
   public boolean mouseMoved(int screenX, int screenY) {
      Object[] items = this.processors.begin();

      try {
         int i = 0;

         for (int n = this.processors.size; i < n; i++) {
            if (((InputProcessor) items[i]).mouseMoved(screenX, screenY)) {
               return true;
            }
         }

         return false;
      } finally {
         this.processors.end();
      }
   }

   @Override
   public boolean keyUp(int keycode) {
      Object[] items = this.processors.begin();

      try {
         int i = 0;

         for (int n = this.processors.size; i < n; i++) {
            if (((InputProcessor) items[i]).keyUp(keycode)) {
               return true;
            }
         }

         return false;
      } finally {
         this.processors.end();
      }
   }

   @Override
   public boolean touchUp(int screenX, int screenY, int pointer, int button) {
      Object[] items = this.processors.begin();

      try {
         int i = 0;

         for (int n = this.processors.size; i < n; i++) {
            if (((InputProcessor) items[i]).touchUp(screenX, screenY, pointer, button)) {
               return true;
            }
         }

         return false;
      } finally {
         this.processors.end();
      }
   }

   /**
    * Null is rejected here so the casts in the dispatch loops never call a method on null. This
    * method does not check for duplicates, so a processor added twice gets an event twice unless
    * its first call returns true.
    */
   public void addProcessor(InputProcessor processor) {
      if (processor == null) {
         throw new NullPointerException("processor cannot be null");
      } else {
         this.processors.add(processor);
      }
   }
}
