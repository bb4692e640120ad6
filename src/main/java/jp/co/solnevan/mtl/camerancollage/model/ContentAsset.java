/*
 * Describes one content item (stamp, frame, background, label or template, selected by type codes
 * 1 to 5) and derives its path and file name from keyStr, type and name. buildPath and getPath
 * produce a keyStr-rooted path with a per-type directory. getFileName builds a flat name from a
 * per-type letter and a reworked number taken from name. toString renders a one-line summary with
 * the type and location codes turned into words.
 */
package jp.co.solnevan.mtl.camerancollage.model;

import java.util.Locale;

public class ContentAsset
{
    private long id;
    private String keyStr;
    /**
     * The codes 1 to 5 select stamp, frame, bg, label and template in buildPath, getFileName and
     * toString. Any other value gives an empty directory and an empty file name.
     */
    private int type;
    private String name;
    /**
     * toString names only codes 1 and 2; any other value prints as unknown.
     */
    private int location;
    private int presentSort;
    private boolean downloaded;
    /**
     * Defaults to empty, so it adds nothing to buildPath unless it is set.
     */
    private String prefix = "";
    
    public long getId() {
        return id;
    }
    public void setType(int set) {
        this.type = set;
    }
    
    public void setId(long set) {
        this.id = set;
    }
    public void setKeyStr(String keyStr) {
        this.keyStr = keyStr;
    }
    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
    public String getKeyStr() {
        return keyStr;
    }
    public void setLocation(int set) {
        this.location = set;
    }
    public void setName(String set) {
        this.name = set;
    }
    public int getType() {
        return type;
    }
    public void setPresentSort(int set) {
        this.presentSort = set;
    }
    public void setPrefix(String set) {
        this.prefix = set;
    }
    
    public int getLocation() {
        return location;
    }
    /**
     * Joins keyStr, the type directory, this.prefix, the argument prefix and name. Example: keyStr
     * k, type 3, argument t_ and name x give k/bg/t_x.png. An unknown type drops the directory,
     * giving k/x.png.
     */
    public String buildPath(String prefix)
    {
        String dir = "";
        switch ( type )
        {
            case 1:
                dir = "stamp/"; break;
            case 2:
                dir = "frame/"; break;
            case 3:
                dir = "bg/"; break;
            case 4:
                dir = "label/"; break;
            case 5:
                dir = "template/"; break;
            default:
                break;
        }
        
        return keyStr + "/" + dir + this.prefix + prefix + name + ".png";
    }
    public String getName() {
        return name;
    }
    public boolean isDownloaded() {
        return downloaded;
    }
    public int getPresentSort() {
        return presentSort;
    }
    /**
     * Same as buildPath with no extra prefix.
     */
    public String getPath()
    {
        return buildPath("");
    }
    public String getFileName()
    {
        String fileName = "";
        switch ( type )
        {
            case 1:
            {
                // Stamp names that start with b lose every b and are zero-padded to two digits, so
                // b7 gives k_s07. Other names must be plain integers, so 12 gives
                // brand_k_s12_download. A non-numeric remainder throws NumberFormatException.
                if ( name.startsWith("b") )
                {
                    String tmp = name.replace("b", "");
                    String numberStr =  String.format(Locale.US, "%02d",Integer.parseInt(tmp));
                    fileName = keyStr + "_s" + numberStr;
                }
                else
                {
                    String numberStr =  String.format(Locale.US, "%02d",Integer.parseInt(name));
                    fileName = "brand_" + keyStr + "_s" + numberStr + "_download";
                }
                break;
            }
            case 2:
            { 
                String number;
                if ( name.startsWith("b") )
                {
                    // Each b0 is replaced by 5, so b03 gives k_f53. Other names drop their first
                    // character, so f12 gives k_f12.
                    number = name.replace("b0", "5");
                }
                else
                {
                    number = name.subSequence(1, name.length()).toString();
                }
                fileName = keyStr+"_f" + number; 
                 
                break;
            }
            case 3:
            {
                String number;
                if ( name.startsWith("b") )
                {
                    // Each b0 is removed, so b03 gives k_b3. Other names drop their first
                    // character.
                    number = name.replace("b0", "");
                }
                else
                {
                    number = name.subSequence(1, name.length()).toString();
                }
                fileName = keyStr + "_b" + number; 
                  
                break;
            }
            case 4:
            {
                String number;
                if ( name.startsWith("b") )
                {
                    // Same rule as for backgrounds with the letter l, so b03 gives k_l3.
                    number = name.replace("b0", "");
                }
                else
                {
                    number = name.subSequence(1, name.length()).toString();
                }
                fileName = keyStr+"_l" + number; 
                
                break;
            }
            case 5:
            {
                String number;
                if ( name.startsWith("b") )
                {
                    // Every b is removed without padding, so b3 gives k_t3.
                    number = name.replace("b", "");
                }
                else
                {
                    number = name.subSequence(1, name.length()).toString();
                }
                fileName = keyStr+"_t" + number; 
                
                break;
            }
            default:
                break;
        }
    
    return fileName;
        
    }
    @Override
    public String toString()
    {
        // Codes not listed in either switch read as unknown.
        String tmp = "";
        switch ( type )
        {
            case 1:
                tmp = "stamp"; break;
            case 2:
                tmp = "frame"; break;
            case 3:
                tmp = "bg"; break;
            case 4:
                tmp = "label"; break;
            case 5:
                tmp = "template"; break;
            default:
                tmp = "unknown"; break;
        }
        String tmpLo;
        switch ( location )
        {
            case 1:
                tmpLo = "asset"; break;
            case 2:
                tmpLo = "strage"; break;
            default:
                tmpLo = "unknown"; break;
        }
        String tmpDl;
        if ( downloaded )
        {
            tmpDl = "done";
        }
        else
        {
            tmpDl = "yet";
        }
        
        return "bae:" + 
                "id=" + id + " " + 
                "keyStr=" + keyStr + " " + 
                "type=" + tmp + " " + 
                "presentSort=" + presentSort + " " + 
                "name=" + name + " " + 
                "loc=" + tmpLo + " " + 
                "dl=" + tmpDl;
    }
}
