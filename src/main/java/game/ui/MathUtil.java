package game.ui;

import app.clan.EquipScreen;
import app.core.GameImage;
import app.core.RecordStore;
import app.core2.Gdx;
import dialog.ServerConnection;
import log.Log;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Random;

/**
 * Shared helpers: logging, random numbers, integer trigonometry in degrees, settings kept in the
 * record store, string checks, number formatting and the registry of loaded images.
 */
public class MathUtil {
    /** sin and cos return the value times this scale; callers shift the product right by 10. */
    private static final int TRIG_SCALE = 1024;

    private static final Random random = new Random();
    private static final Hashtable<String, GameImage> images = new Hashtable<>();

    // Logging: every level goes to the one log.

    public static void log(String message) {
        Log.log(message);
    }

    public static void trace(String message) {
        log(message);
    }

    public static void logInfo(String message) {
        log(message);
    }

    public static void logError(String message) {
        log(message);
    }

    public static void logStep(String message) {
        log(message);
    }

    public static void warn(String message) {
        log(message);
    }

    public static void print(String message) {
        log(message);
    }

    public static void logWarning(String message) {
        log(message);
    }

    public static void logDebug(String message) {
        log(message);
    }

    public static void debug(String message) {
        log(message);
    }

    // Random numbers.

    /** A value from min to max, both included. */
    public static int randomRange(int min, int max) {
        if (max < min) {
            int swap = min;
            min = max;
            max = swap;
        }
        return min + random.nextInt(max - min + 1);
    }

    public static int randomBetween(int min, int max) {
        return randomRange(min, max);
    }

    public static int randomInRange(int min, int max) {
        return randomRange(min, max);
    }

    /** A value from 0 to n - 1; 0 when n is not positive. */
    public static int random(int n) {
        return n > 0 ? random.nextInt(n) : 0;
    }

    /** A spark's sideways speed, from 0 to n - 1. */
    public static int sparkFrame(int n) {
        return random(n);
    }

    // Integer maths. Angles are in degrees, counter-clockwise from the positive x axis.

    public static int abs(int value) {
        return value < 0 ? -value : value;
    }

    /** The width an offset covers, whichever side it lies on. */
    public static int widthOf(int offset) {
        return abs(offset);
    }

    public static int sqrt(int value) {
        return value <= 0 ? 0 : (int) Math.sqrt(value);
    }

    /** Brings any angle into 0..359. */
    public static int normalizeAngle(int angle) {
        angle %= 360;
        return angle < 0 ? angle + 360 : angle;
    }

    public static int sin(int angle) {
        return (int) Math.round(Math.sin(Math.toRadians(normalizeAngle(angle))) * TRIG_SCALE);
    }

    public static int cos(int angle) {
        return (int) Math.round(Math.cos(Math.toRadians(normalizeAngle(angle))) * TRIG_SCALE);
    }

    /** The angle of the vector (x, y) with y pointing up, in 0..359; 0 for the zero vector. */
    public static int atan2(int x, int y) {
        if (x == 0 && y == 0) {
            return 0;
        }
        return normalizeAngle((int) Math.round(Math.toDegrees(Math.atan2(y, x))));
    }

    public static int angleOf(int x, int y) {
        return atan2(x, y);
    }

    public static int angleTo(int x, int y) {
        return atan2(x, y);
    }

    /** Moves a marquee offset one step; the step itself is EquipScreen.stepScroll. */
    public static Rect scrollText(Rect scroll, int limit) {
        return EquipScreen.stepScroll(scroll, limit);
    }

    public static Rect scrollRect(Rect scroll, int limit) {
        return EquipScreen.stepScroll(scroll, limit);
    }

    // Settings, one record each. Numbers are kept as one byte, so they run from -128 to 127.

    /** Returns -1 when the setting was never written. */
    public static int readInt(String key) {
        return RecordStore.readByte(key);
    }

    public static int readSetting(String key) {
        return readInt(key);
    }

    public static void writeInt(String key, int value) {
        RecordStore.writeByte(key, value);
    }

    public static void saveSetting(String key, int value) {
        writeInt(key, value);
    }

    /** Returns null when the setting was never written. */
    public static String readString(String key) {
        byte[] data = RecordStore.readRecord(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static void saveString(String key, String value) {
        RecordStore.writeRecord(key, (value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
    }

    // String checks.

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean hasText(String text) {
        return !isBlank(text);
    }

    public static boolean isBlankName(String name) {
        return isBlank(name);
    }

    public static boolean isInvalidName(String name) {
        return isBlank(name);
    }

    /** True for one or more digits and nothing else. */
    public static boolean isNumeric(String text) {
        if (isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** True when a file exists at the path, in the internal or the external files. */
    public static boolean isValid(String path) {
        try {
            return Gdx.files.internal(path).exists() || Gdx.files.external(path).exists();
        } catch (Exception e) {
            return false;
        }
    }

    // Formatting.

    /** 1234567 gives "1,234,567". */
    public static String formatNumber(int value) {
        return String.format(Locale.US, "%,d", value);
    }

    /** Seconds as h:mm:ss, or h:mm when withSeconds is false; negative times show as 0. */
    public static String formatTime(int seconds, boolean withSeconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        String time = (seconds / 3600) + ":" + String.format(Locale.US, "%02d", seconds / 60 % 60);
        return withSeconds ? time + ":" + String.format(Locale.US, "%02d", seconds % 60) : time;
    }

    // The registry of loaded images, by key.

    public static void cacheImage(GameImage image, String key) {
        if (image != null && key != null) {
            images.put(key, image);
        }
    }

    /** Stores the image; an existing entry is replaced only when replace is true. */
    public static void putImage(GameImage image, String key, boolean replace) {
        if (replace || !images.containsKey(key)) {
            cacheImage(image, key);
        }
    }

    /** Registers an image decoded from bytes under its type and path. */
    public static void registerLoading(GameImage image, String type, String path) {
        cacheImage(image, type + "/" + path);
    }

    // Start-up and keys.

    /** Makes sure the record store exists before any setting is read. */
    public static void init() {
        RecordStore.initRecordStores();
    }

    /** The registry starts empty and the settings need no loading, so there is nothing to set up. */
    public static void setup() {
    }

    /** The developer scene's reset key drops the registered images. */
    public static void reset() {
        images.clear();
    }

    /** Keys 29 and 47 are developer shortcuts; a release build does nothing with them. */
    public static void handleShortcut() {
    }

    public static void resetConnection() {
        ServerConnection.getInstance().disconnect(0);
    }
}
