/*
 * Static byte-level helpers that slice arrays and read integers, signed values, floats, strings,
 * hex and binary text from them. One static order flag, shared by every caller, sets byte order:
 * true takes the first byte as most significant, false takes the bytes in reverse. DType.load sets
 * it per file, so later reads follow that file's endianness.
 */
package types;

public class dataParser {

    private static boolean order = false;
    public static void setOrder(boolean newOrder){order = newOrder;}
    public static boolean getOrder(){return order;}

    public static byte[] getBytes(byte[] data, int offset, int length){
        int size = length;
        // A length of 0 means to the end, and longer lengths are clamped: 10 bytes, offset 4 and
        // length 8 copy 6.
        if(length == 0){size = data.length - offset;}
        if((data.length - offset) < size){size = data.length - offset;}
        byte[] temp = new byte[size];
        System.arraycopy(data, offset, temp, 0, size);
        return temp;
    }
    public static byte[] toBytes(String data){
        if(data.startsWith("0x")){
            // Hex form: "0x0A1B" gives two bytes, 0x0A and 0x1B; any other text keeps the low byte
            // of each char.
            byte[] returns = new byte[(data.length() / 2) - 1];
            for(int i = 0; i < returns.length; i++){
                returns[i] = (byte) Integer.parseInt(data.substring(2 + (i * 2), 4 + (i * 2)), 16);
            }
            return returns;
        }else{
            byte[] returns = new byte[data.length()];
            for(int i = 0; i < returns.length; i++){
                returns[i] = (byte) data.charAt(i);
            }
            return returns;
        }
    }

    public static String readHex(byte[] data, int offset, int length){
        byte[] bytes = getBytes(data, offset, length);
        // Forces first-byte-first output for this call, then restores the shared flag.
        boolean torder = order;
        order = true;
        String returns = toHex(bytes, length);
        order = torder;
        return returns;
    }
    public static String getHex(byte[] data, int offset, int length){
        byte[] bytes = getBytes(data, offset, length);
        return toHex(bytes, length);
    }
    public static String toHex(byte[] data, int size){
        String returns = "";
        for(int i = 0; i < data.length; i++){
            if(order){
                // Adding 0x100 and dropping the first digit pads to two digits, e.g. 0x0A gives
                // 0A; with order false each byte is prepended, so {01, 02} prints 0201.
                returns += Integer.toString(((data[i] & 0xFF) + 0x100), 16).substring(1).toUpperCase();
            }else{
                returns = Integer.toString(((data[i] & 0xFF) + 0x100), 16).substring(1).toUpperCase() + returns;
            }
        }
        return returns;
    }
    public static String toHex(long data, int size){
        String returns = Long.toString(data, 16).toUpperCase();
        // Left-pads to size*2 digits: 256 with size 4 gives 0x00000100.
        while(returns.length() < size * 2){returns = "0" + returns;}
        return "0x" + returns;
    }
    public static String toHex(String data){
        String returns = "0x";
        char[] chars = data.toCharArray();
        for(int i = 0; i < chars.length; i++){
            returns += Integer.toString((int) chars[i], 16).toUpperCase();
        }
        return returns;
    }

    public static String getBin(byte[] data, int offset, int length){
        byte[] bytes = getBytes(data, offset, length);
        return toBin(toInt(bytes), length);
    }
    public static String toBin(int value, int size){
        String returns = "";
        // Pads to size*8 binary digits, e.g. 5 with size 1 gives 00000101.
        returns = toDigits(Integer.toBinaryString(value), (size * 8), "0");
        return returns;
    }

    public static int getInt(byte[] data, int offset, int length){
        byte[] bytes = getBytes(data, offset, length);
        return toInt(bytes);
    }
    public static int toInt(byte[] data){
        byte[] bytes = data;
        int sum = 0, offset = (8 * (bytes.length - 1));
        for(int i = 0; i < bytes.length; i++){
            int next = bytes[i];
            // {01, 02} gives 0x0102 = 258 when order is true and 0x0201 = 513 when false.
            if(!order){next = bytes[(bytes.length - 1) - i];}
            if(next < 0){next &= 0xFF;}
            sum += (next << (offset - (8 * i)));
        }
        return sum;
    }

    public static String getString(byte[] data, int offset, int length){
        byte[] bytes = getBytes(data, offset, length);
        return toString(bytes);
    }
    public static String toString(byte[] value){
        String data = new String(value);
        char[] chars = data.toCharArray();
        data = "";
        int j = 0;
        for(int i = 0; i < chars.length; i++){
            // Stops at the first zero char, so a zero after AB ends the result at AB.
            if((byte) chars[i] == 0) j = 1;
            if(j == 1){i = chars.length; j = 0;}
            else data += chars[i];
        }
        return data;
    }

    public static int getSign(byte[] data, int offset, int size){
        int value = getInt(data, offset, size);
        return toSign(value, size * 8);
    }
    public static int toSign(int data, int size){
        int value = data;
        if(size < 32){
            // Sign-extends from bit size-1: 0xFF with size 8 has the 0x80 flag set, so the bits
            // above are filled and the result is -1; size 32 or more returns the value unchanged.
            int flag = 1 << (size - 1);
            int and = -1 << size;
            if((value & flag) != 0){value |= and;}
        }
        return value;
    }

    public static float getFloat(byte[] data, int offset, int size){
        int value = getInt(data, offset, size);
        return toFloat(value);
    }
    public static float toFloat(int value){
        float sign = 1;
        if(((value >> 31) & 1) == 1){sign = -1;}
        // IEEE 754 single layout: 8 exponent bits and 23 mantissa bits, with the implicit leading
        // 1 added for normal exponents; 0x3F800000 has exponent 127 and significand 1.0, giving
        // 1.0.
        int exp = (value >> 23) & 255;
        int base = value & 8388607;
        if(exp > 0 && exp < 255){base = base | 8388608;}
        float dec = 0;
        float div = 1;
        for(int i = 0; i < 24; i++){
            if(((base >> ((24 - i) - 1)) & 1) == 1){
                dec += div;
            }
            div = div / 2;
        }
        // Exponent 255 means infinity when the mantissa is zero, otherwise NaN.
        if(exp == 255){return base == 0 ? sign * Float.POSITIVE_INFINITY : Float.NaN;}
        float sexp = (float) Math.pow(2, (exp - 127));
        float point = sign * sexp * dec;
        return point;
    }

    public static String toDigits(Object data, int size, String sub){
        String ndata = "" + data;
        // Prepends sub until the length reaches size; longer input is left as is.
        while(ndata.length() < size){ndata = sub + ndata;}
        return ndata;
    }

}
