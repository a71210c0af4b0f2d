/*
 * Turns a raw BLE scan record into a map from Field to string values. parseRecords splits the
 * bytes into length-type-data structures keyed by type. parse then decodes four of them: the
 * beacon manufacturer data (0xff), the local name (0x09), the TX power level (0x0a), and a
 * name-dependent battery byte from service data (0x16). The 0x16 step reads NAME from the result,
 * so it must come after the 0x09 step.
 */
package com.elravia.ble_sdk.beacon;

import java.util.Arrays;
import java.util.HashMap;

/*
A  BEACON PACKET DATA STRUCTURE DEFINITION IS AS FOLLOWS:

Data[0-1]   = Manufacturing Company ID: LSB~MSB, 0x004C=APPLE
Data[2-3]   = 0x0215, fixed for beacon packet
Data[4-19}  = Beacon UUID (128bits) MSB~LSB
Data[20-21] = Major value (16bits) MSB~LSB
Data[22-23] = Minor value (16bits) MSB~LSB
Data[24]    = measured Tx Power @ one meter (in db)  signed char type

NOTE: all the user data are in Big-Endian format
 */

public class BeaconParser {
    /**
     * Matched against record bytes 0 to 2, which are company ID 0x004C stored LSB first and then
     * 0x02; record[3] is not compared.
     */
    private static final byte[] header = { 0x4c, 0x00, 0x02};

    enum Field{
        NAME,
        UUID,
        MAJOR,
        MINOR,
        TXPOWER,
        TXPOWERLEVEL,
        BATTERY,
        SOS
    }

    static public HashMap<Field, String> parse(byte[] scanRecord){
        HashMap<Field, String> ret = new HashMap<>();
        HashMap<Byte, byte[]> records = parseRecords(scanRecord);
        if(records.containsKey((byte)0xff)) {
            byte[] record = records.get((byte) 0xff);
            // Record offsets exclude the length and type bytes, so they line up with the layout
            // above; length > 24 guarantees record[24] exists.
            if (record != null && record.length > 24 && Arrays.equals(Arrays.copyOfRange(record, 0, 3), header)) {
                ret.put(Field.UUID, formatUuid(Arrays.copyOfRange(record, 4, 20)));
                // Unsigned big-endian: bytes 0x01 0x02 give 1*256+2 = 258, and the 0xFF masks make
                // 0xFF 0xFF give 65535 rather than a negative value.
                ret.put(Field.MAJOR, Integer.toString((0x000000FF & record[20]) * 256 + (0x000000FF & record[21])));
                ret.put(Field.MINOR, Integer.toString((0x000000FF & record[22]) * 256 + (0x000000FF & record[23])));
                // Kept signed, so 0xC5 is written as -59.
                ret.put(Field.TXPOWER, Integer.toString(record[24]));

                if(record.length > 25){
                    ret.put(Field.BATTERY, Integer.toString(0x7F&record[25]));                // Bat value is 0~127
                    // The byte is sign-extended before the shift, so >>8 gives -1 when bit 7 is
                    // set and 0 otherwise; 0x85 yields true and 0x05 yields false.
                    ret.put(Field.SOS, Boolean.toString(1 == ((record[25]>>8) & 0x1)?true:false));            // 8 bit is sos designated.
                }
            }
        }
        if(records.containsKey((byte)0x09))
        {
            byte[] record = records.get((byte) 0x09);    // 0x09 CompleteLocalName
            if(record != null) {
                ret.put(Field.NAME, new String(record));
            }
        }
        if(records.containsKey((byte)0x0a)){
            byte[] record = records.get((byte) 0x0a);  // 0x0a TxPowerLevel
            if(record != null && record.length > 0){
                ret.put(Field.TXPOWERLEVEL, Integer.toString(record[0]));
            }
        }
        if(records.containsKey((byte) 0x16)) {
            Field name = Field.NAME;
            if (ret.containsKey(name)) {
                byte[] record = records.get((byte) 0x16);  // 0x16 BeaconBattery
                Object retVal = ret.get(name);
                if (record != null && retVal != null) {
                    // These checks are not else-if, so the last matching substring wins and
                    // overrides any BATTERY taken from the 0xff record; Byte.toString prints the
                    // byte signed, so 0xC8 becomes -56.
                    if (containsIgnoreCase(retVal.toString(), "Beepi")  && record.length > 11)
                        ret.put(Field.BATTERY, Byte.toString(record[11]));
                    if( (containsIgnoreCase(retVal.toString(), "Barun") || containsIgnoreCase(retVal.toString(), "YAP"))  && record.length > 9)
                        ret.put(Field.BATTERY, Byte.toString(record[9]));
                    if(containsIgnoreCase(retVal.toString(), "Kontakt")  && record.length > 8)
                        ret.put(Field.BATTERY, Byte.toString(record[8]));
                    if(containsIgnoreCase(retVal.toString(), "abs")  && record.length > 2)
                        ret.put(Field.BATTERY, Byte.toString(record[2]));
                }
            }
        }
        return ret;
    }
    /**
     * Tries every start offset from the last possible one down to 0. Null inputs give false, an
     * empty searchStr gives true, and a searchStr longer than str gives false because the loop
     * never runs.
     */
    static public boolean containsIgnoreCase(String str, String searchStr)
    {
        if(str == null || searchStr == null) return false;

        final int length = searchStr.length();
        if (length == 0)
            return true;

        for (int i = str.length() - length; i >= 0; i--) {
            if (str.regionMatches(true, i, searchStr, 0, length))
                return true;
        }
        return false;
    }
    /**
     * Each structure is a length byte that counts the type byte plus data, then the type byte,
     * then length-1 data bytes. A length of 0 stops parsing, and a repeated type overwrites the
     * earlier entry. Example: 02 01 06 gives type 0x01 with data {0x06}.
     */
    static private HashMap<Byte, byte[]> parseRecords(byte[] data)
    {
        HashMap<Byte, byte[]> records = new HashMap<>();

        int currentPos = 0;
        while (data != null && currentPos < data.length) {
            int fieldLength = data[currentPos] & 0xFF;
            if (fieldLength == 0) {
                break;
            }
            if (currentPos + 1 >= data.length) {
                break;
            }
            byte fieldName = data[currentPos+1];
            // A final structure whose length runs past the end is cut at data.length instead of
            // throwing.
            int fieldEnd = Math.min(currentPos + fieldLength + 1, data.length);
            byte[] fieldData = Arrays.copyOfRange(data,currentPos+2, fieldEnd);

            records.put(fieldName, fieldData);
            int newPos = currentPos + fieldLength+1;

            if (data.length > newPos) {
                currentPos = newPos;
            } else {
                break;
            }

        }
        return records;
    }
    /**
     * Writes two uppercase hex digits per byte, with a hyphen after bytes 3, 5, 7 and 9, so 16
     * bytes come out in 8-4-4-4-12 groups.
     */
    static private String formatUuid(byte[] data){
        StringBuilder identifierBuilder = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            int val = 0x000000FF & data[i];
            identifierBuilder.append(String.format("%02X", val));
            if (i == 3 || i == 5 || i == 7 || i == 9){
                identifierBuilder.append("-");
            }
        }
        return identifierBuilder.toString();
    }
}
