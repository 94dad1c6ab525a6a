/*
 * Static helpers for 4x4 matrices stored as column-major float[16] arrays, plus debug formatting
 * that hands off to dataParser. A flat float array can hold several matrices at 16 floats per
 * slot: loadMatrix copies one out and pushMatrix writes one back. translate and scale each build a
 * transform and post-multiply it onto the given matrix through multMatrix. multVector applies a
 * matrix to a point.
 */
package struct;

import common.dataParser;

public class MMatrix {
    public static void msg(Object t) {
        // Concatenating with "" makes a null argument print as "null".
        System.out.println("" + t);
    }

    public static String line = "---------------------------------------------------------------------------";
    public static dataParser pa;

    public static String bin(Object tmpData, int tmpLength) {
        return dataParser.toBin(tmpData, tmpLength);
    }

    public static String hex(Object tmpData, int tmpLength) {
        return "0x" + dataParser.toHex(tmpData, tmpLength);
    }

    public static String num(Object tmpData, int tmpLength) {
        return dataParser.toDigits(tmpData, tmpLength, "0");
    }

    public static String pad(Object tmpData, int tmpLength) {
        return dataParser.toDigits(tmpData, tmpLength, " ");
    }

    public static float[] loadMatrix(float[] fmatrix, int position) {
        // Starts from identity, but every element is overwritten; position is a slot number, so
        // slot 2 reads floats 32 to 47.
        float[] a = MMatrix.loadIdentity();
        for (int n = 0; n < a.length; n++) {
            a[n] = fmatrix[(position * 16) + n];
        }
        return a;
    }

    public static void pushMatrix(float[] fmatrix, float[] cmatrix, int position) {
        // Writes cmatrix.length floats starting at position*16, so fmatrix must be long enough to
        // hold them.
        for (int n = 0; n < cmatrix.length; n++) {
            fmatrix[(position * 16) + n] = cmatrix[n];
        }
    }

    public static float[] loadIdentity() {
        float[] a = new float[16];
        a[0] = 1;
        a[5] = 1;
        a[10] = 1;
        a[15] = 1;
        return a;
    }

    public static float[] translate(float[] a, float x, float y, float z) {
        // Returns a times a translation matrix, so the offset is applied in a's own frame; the
        // offset sits in elements 12 to 14, the fourth column.
        float[] b = MMatrix.loadIdentity();
        b[12] = x;
        b[13] = y;
        b[14] = z;
        return MMatrix.multMatrix(a, b);
    }

    public static float[] scale(float[] a, float x, float y, float z) {
        float[] b = MMatrix.loadIdentity();
        b[0] = x;
        b[5] = y;
        b[10] = z;
        return MMatrix.multMatrix(a, b);
    }

    // 4x4 product a * b on column-major arrays
    public static float[] multMatrix(float[] a, float[] b) {
        float[] c = new float[16];
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                // The element index is column y times 4 plus row x; summing row x of a against
                // column y of b gives the product entry.
                c[(y << 2) + x] = 0;
                for (int m = 0; m < 4; m++) {
                    c[(y << 2) + x] += a[(m << 2) + x] * b[(y << 2) + m];
                }
            }
        }
        return c;
    }

    public static float[] pullVector(float[] fmatrix, int position) {
        float[] cmatrix = new float[16];
        for (int n = 0; n < cmatrix.length; n++) {
            // Unlike loadMatrix, position here is a raw float offset, not a slot number.
            // Transforming the origin returns elements 12 to 14, which hold the matrix's
            // translation.
            cmatrix[n] = fmatrix[position + n];
        }
        return MMatrix.multVector(cmatrix, new float[]{0, 0, 0});
    }

    // transforms a point (w = 1) by a column-major matrix
    public static float[] multVector(float[] cmatrix, float[] vtxState) {
        float[] vtxTrans = new float[3];
        for (int c = 0; c < 3; c++) {
            // The fourth row is ignored and no divide by w is done, so the result is only correct
            // for affine matrices.
            float c0 = vtxState[0] * cmatrix[0 + c];
            float c1 = vtxState[1] * cmatrix[4 + c];
            float c2 = vtxState[2] * cmatrix[8 + c];
            float c3 = cmatrix[12 + c];
            vtxTrans[c] = c0 + c1 + c2 + c3;
        }
        return vtxTrans;
    }

    public static String printMatrix(float[] data, int mtxID) {
        String msg = "";
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                // Indexing y + x*4 walks row y across the columns, so the text reads in the usual
                // row layout; no newline follows the last row.
                msg += pad(data[(mtxID * 16) + y + (x * 4)], 15) + ",";
            }
            if (y < 3) {
                msg += "\n";
            }
        }
        return msg;
    }
}
