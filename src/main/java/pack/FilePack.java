/*
 * Parses a binary pack index. It reads a version byte and a group count, then for each group an
 * id, a UTF name, and entries holding a short id and six bytes of region geometry. Each group's
 * entries are sorted by id. findGroup then finds a group by a linear search over the group ids.
 * loadImages only works after setName: it loads each group's sheet from local storage at "rms/" +
 * name + group name and cuts every entry's region into its own image.
 */
package pack;

import app.core.GameImage;
import app.core.ImageWrapper;
import app.core2.FileAccess;
import dialog.Packet;
import game.ui.MathUtil;

import java.util.Arrays;
import java.util.Comparator;

public class FilePack {

    public FilePack(byte[] packData) {
        // A null array only prints a stack trace; construction continues and the null is still
        // passed on.
        if (packData == null) {
            try {
                throw new IllegalAccessException("=====> Parameter FilePackNew is null (data[]=null)");
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
        }
        data = packData;
        try {
            Packet pk = new Packet((byte) 0, packData);
            version = pk.getDataIn().readByte();
            MathUtil.warn("version ==  " + version);
            groupCount = pk.getDataIn().readShort();
            groupIds = new short[groupCount];
            groupNames = new String[groupCount];
            entries = new PackEntry[groupCount][];
            entryCounts = new short[groupCount];
            for (int i = 0; i < groupCount; i++) {
                groupIds[i] = pk.getDataIn().readShort();
                groupNames[i] = pk.getDataIn().readUTF();
                short n = pk.getDataIn().readShort();
                entryCounts[i] = n;
                entries[i] = new PackEntry[n];
                for (int j = 0; j < n; j++) {
                    entries[i][j] = new PackEntry();
                    entries[i][j].id = pk.getDataIn().readShort();
                    entries[i][j].x = pk.getDataIn().readByte();
                    entries[i][j].y = pk.getDataIn().readByte();
                    entries[i][j].width = pk.getDataIn().readByte();
                    entries[i][j].height = pk.getDataIn().readByte();
                    entries[i][j].offsetX = pk.getDataIn().readByte();
                    entries[i][j].offsetY = pk.getDataIn().readByte();
                }
                // Ids are shorts, so their difference always fits in an int and the subtraction
                // cannot overflow.
                Arrays.sort(entries[i], new Comparator<PackEntry>() {
                    @Override
                    public int compare(PackEntry t1, PackEntry t2) {
                        return t1.id - t2.id;
                    }

                });
            }
        } catch (Exception ex) {
            // A read failure stops parsing, and fields read before it keep their values.
            ex.printStackTrace();
        }
    }

    /**
     * Returns the group's internal sorted array itself, or null when no group id matches.
     */
    public PackEntry[] findGroup(short id) {
        for (int i = 0; i < groupCount; i++) {
            if (groupIds[i] == id) {
                return entries[i];
            }
        }
        return null;
    }

    public byte getVersion() {
        return version;
    }

    public void loadImages() {
       // Without a name, loadImages does nothing and no entry gets an image.
       if (!MathUtil.isBlank(packName)) {
            for(int i = 0;i<groupCount;i++){

                ImageWrapper sheet = ImageWrapper.loadFromSource("rms/" + packName + groupNames[i], FileAccess.FileType.Local,null);
                if (sheet != null) {
                    for(int j = 0;j<entryCounts[i];j++){
                        GameImage frame = ImageWrapper.extractRegionAsync(sheet, entries[i][j].x, entries[i][j].y, entries[i][j].width, entries[i][j].height,null);
                        entries[i][j].image =new ImageWrapper(frame);
                    }
                }else{
                    MathUtil.warn("FilePackNew be not found rms/" + packName + groupNames[i] + " is not file available!");
                }
            }
        }
    }

    public void setName(String name) {
        packName  = name;
    }

    /**
     * Stays -1 until the constructor reads the first byte.
     */
    private byte version = -1;
    private byte[] data ;
    private short groupCount;
    private short[] groupIds;
    private String[] groupNames;
    private PackEntry[][] entries;
    private short[] entryCounts;
    private String packName;
}
