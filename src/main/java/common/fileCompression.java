/*
 * Detects whether a byte buffer holds one of three compressed layouts and decodes it: a
 * little-endian header word whose type nibble is 1 (LZ77) or 3 with reserved nibble 0 (RLUncomp),
 * optionally after an LZ77 or LZSS tag, or a Yaz0 stream. check fills the public static output
 * fields. When compression is found, check calls unpack, which picks the decoder by name and keeps
 * the last result for a path. Because results live in shared static fields, check must run before
 * unpack for the same data, and each step that needs a byte order saves and restores parser.order.
 */
package common;

public class fileCompression {
    private static dataParser parser;
    // Output
    public static boolean id;
    public static boolean compressed;
    /**
     * Set to true by the decoders on a bad size, a bad back-reference or input that ends early;
     * check does not reset it.
     */
    public static boolean  error;
    public static int reserved;
    public static int type;
    public static int size;
    public static String name;
    public static String endian;
    public static byte[] magic;

    private static boolean debug = false;
    private static void msg(Object data) { if(debug == true) System.out.println(""+data); }
    private static String hex(Object data, int size) { return "0x" + parser.toHex(data, size); }
    private static String sp(Object data, int size) { return parser.toDigits(data, size, " "); }

    /**
     * Resets name, endian and compressed, then decides by the first four bytes: after an LZ77 or
     * LZSS tag the header word is read from byte 4, otherwise from byte 0. magic is replaced only
     * when a layout is accepted, and then holds the decoded form of just the given bytes.
     */
    public static boolean check(String path, byte[] check, long fsize) {
        compressed = false; name = ""; endian = "";
        String mid = parser.getString(check, 0, 4);
        if(mid.equals("LZ77") || mid.equals("LZSS")) {
            id = true;

            header(parser.getBytes(check, 4, 0), fsize); // Header after 4 bytes
        } else if(mid.equals("Yaz0")) {
            id = true;
            name = "Yaz0"; endian = "BE"; compressed = true;
        } else {
            id = false;
            header(check, fsize);
        }
        if(compressed) magic = unpack(path, check);
        return compressed;
    } private static byte[] cache = new byte[0]; private static Object[] old = new Object[]{"",0};
    /**
     * Decodes only when the path differs from the cached one or the input is longer than the
     * cached input length, so a 32-byte header probe followed by the full data for the same path
     * decodes again. An unknown name leaves the previous cache in place.
     */
    public static byte[] unpack(String path, byte[] data) {
        String oid = (String)old[0]; int osize = (int) old[1];
        if(!oid.equals(path) || osize < data.length) {
            if(name.equals("LZ77")) cache = lz77(data, size);
            else if(name.equals("RLUncomp")) cache = rluncomp(data, size);
            else if(name.equals("Yaz0")) cache = yaz0(data, size);
            else msg("Failed to Decompress " + name + " File!");
            if(!oid.equals(path) || osize < data.length) old = new Object[]{path,data.length}; }
        return cache; }


    /**
     * Reads in big-endian order: the output length is the 4-byte value at offset 4, and the stream
     * starts at 0x10. Each group byte is read most significant bit first: a 1 copies one literal
     * byte, and a 0 reads a 2-byte back-reference code.
     */
    public static byte[] yaz0(byte[] input, long fsize) {
        boolean sendian = parser.order; parser.order = true; // Save Current Endian; Force Big Endian
        byte[] data = new byte[0];
        parser.getString(input, 0, 4);
        size = parser.getInt(input, 4, 4);
        if(size < 0) { error = true; msg("Error: Bad Yaz0 Size!"); size = 0; }
        int save = 0, index = 0x10, bit = 0;
        data = new byte[size];
        while(save < size && index < input.length) {
            // Get Control Bit Flag
            int in = parser.getInt(input, index++, 1);
            for(int b = 0; b < 8; b++) { if(save >= size || index >= input.length) { b=8; save=size; }
                else {
                    bit = (in >> (8 - b - 1)) & 1;
                    if(bit == 1) {
                        // Use Byte
                        data[save] = input[index];
                        save++; index++;
                    } else {
                        // Cache Amount
                        int set = parser.getInt(input, index, 2);
                        index += 2;
                        // A high nibble n above 0 gives length n+2, and 0 means the next byte plus
                        // 0x12. Example: code 0x3005 copies 5 bytes starting 6 bytes back.
                        int ptr = (set >> 12) & 0xF;
                        if(ptr == 0) {
                            ptr = (index < input.length ? parser.getInt(input, index, 1) : 0) + 0x12;
                            index++;
                        } else ptr = ptr + 0x2;
                        int offset = save-(1+(set&0xFFF));
                        if(offset < 0) { error = true; msg("Error: Bad Yaz0 Reference!"); b=8; save=size; }
                        else {
                            // Copying one byte at a time lets a reference overlap the bytes it
                            // writes, repeating a short pattern.
                            for(int s = 0; s < ptr && save+s < data.length; s++) data[save+s] = data[offset+s];
                            save += ptr;
                        }
                    } } } }
        parser.order = sendian; // Restore Current Endian
        return data;
    }
    /**
     * Splits the little-endian word into reserved bits 0-3, type bits 4-7 and size bits 8-31.
     * Example: bytes 10 23 01 00 give 0x00012310, so reserved 0, type 1, size 291.
     */
    public static void header(byte[] data, long fsize) {
        // Check for Compression System
        boolean oendian = parser.order; parser.order = false; // Force Little Endian
        int header = parser.getInt(data, 0, 4);
        reserved = header & 0xF; type = (header>>4) & 0xF; size = (header>>8) & 0xFFFFFF;
        int percent = (int) Math.round((double)size/(double)fsize*100d);
        name = ""; magic = new byte[]{0,0,0,0}; compressed = true;
        if(type == 1) name="LZ77";
        else if(type == 3 && reserved == 0) name = "RLUncomp";
        else compressed = false;

        if(compressed == true) { // Check for problems
            boolean valid = size > 0;
            // Rejects a zero size, an LZ77 result under 80% or over 10000% of the stored size, or
            // an RLUncomp result over 10000%; endian is set only when accepted.
            boolean lz77 = (name.equals("LZ77") && (percent < 80 || percent > 10000));
            boolean rlu = (name.equals("RLUncomp") && (percent > 10000));
            String msg = ""+parser.toDigits(percent,4," ")+"% | "+" | Compression Type: "+name+" Size: " +
                    calType.fileSize(fsize) + " Unpacked: " + calType.fileSize(size) + " Reserved: " + reserved + " Magic: " + parser.toString(magic);
            if(!valid || rlu || lz77) { compressed = false; msg("FALSE -> "+msg); }
            else { endian = "LE"; }
        }
        parser.order = oendian;
    }
    /**
     * Skips any tag, then the 4-byte header. A flag bit 0 copies one input byte. A 1 reads code
     * set in the current parser.order, giving length ((set>>4)&0xF)+3 and distance
     * (set>>8)|((set&0xF)<<8) plus 1; e.g. 0x0512 copies 4 bytes from 0x206 back.
     */
    public static byte[] lz77(byte[] input, int size) {
        String magic = parser.getString(input, 0, 4);
        if(magic.equals("LZ77") || magic.equals("LZSS")) input = parser.getBytes(input, 4, 0);
        byte[] data = new byte[size];
        int save = 0;
        int index = 4;
        int bit = 0;
        int add = 3;
        while(save < data.length && index < input.length) {
            // Get Byte
            int in = input[index] & 0xFF;
            index++;
            for(int b = 0; b < 8; b++) { // 8-bit blocks
                if(index >= input.length || save >= data.length) {
                    b = 8;
                    if(save < data.length) { error = true;
                        msg("Out of Data: "+hex(index, 2)+" | Save Offset: "+hex(save, 2)+" of "+hex(data.length, 2)); }
                } else {
                    bit = (in >> (8 - b - 1)) & 1;
                    if(bit == 1) {
                        // Size N + 3, 12-bit displacement back from the save position
                        int set = parser.getInt(input, index, 2);
                        int ptr = ((set>>4)&0xF)+add;
                        int disp = ((set>>8)&0xFF) | ((set&0xF)<<8);
                        int offset = save-disp-1;
                        index += 2;
                        // Store in Save Array
                        for(int s = 0; s < ptr; s++) if(save+s < data.length) {
                            // A reference before the output start sets error and writes '#' for
                            // each byte.
                            if(offset > -1) {
                                if(save+s < data.length) {
                                    data[save+s] = data[offset]; offset++;
                                }
                            } else { error = true; msg("Error: Bad LZ77 Variant!"); data[save+s] = (byte)'#'; }
                        } save += ptr;
                    } else {
                        // Reference Byte
                        data[save] = input[index];
                        index++;
                        save++;
                    }
                }
            }
            if(index >= input.length) { if(save < data.length) { error = true; msg("Out of Data: "+hex(index, 2)+" | Save Offset: "+hex(save, 2)+" of "+hex(data.length, 2)); }
                save = data.length; }
        }
        return data;
    }
    /**
     * After the 4-byte header, a control byte with bit 7 set repeats the next byte (low 7 bits +
     * 3) times, e.g. 0x82 gives 5 copies. With bit 7 clear, the next (low 7 bits + 1) bytes are
     * copied, e.g. 0x02 copies 3.
     */
    public static byte[] rluncomp(byte[] input, int size) {
        int save = 0;
        int index = 4;
        byte[] data = new byte[size];
        while(save < data.length) {
            // Any exception, such as reading past the input, ends decoding by setting save to the
            // output length.
            try {
                int ext = parser.getInt(input, index, 1);
                int cnt = ext&0x7F;
                int comp = (ext>>7)&0x1;
                index++;
                byte[] rle = null;
                if(comp == 1) {
                    // Add 3 and copy next byte until length reached!
                    cnt += 3;
                    rle = new byte[cnt];
                    for(int i = 0; i < rle.length; i++) {
                        rle[i] = input[index];
                    } index++;
                } else {
                    // Copy the next cnt+1 bytes as they are
                    cnt += 1;
                    rle = parser.getBytes(input, index, cnt);
                    index += cnt;
                }
                data = parser.setBytes(data, rle, save);
                save += rle.length;
            } catch(Exception e) { save = data.length; } }
        return data; }
}
