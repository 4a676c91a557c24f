// Stand-in for the LZO compression library the SDK links against (LZO_Compress.LZOCompress): raw LZO1X-1 blocks,
// handed on to org.anarres.lzo:lzo-core.
package LZO_Compress;

import org.anarres.lzo.LzoAlgorithm;
import org.anarres.lzo.LzoLibrary;
import org.anarres.lzo.lzo_uintp;

public final class LZOCompress {
    /** Compresses src[0, srcLen) into dst; dstLen[0] gets the compressed length. Returns 0 (LZO_E_OK) on success. */
    public int lzoCompressData(byte[] src, int srcLen, byte[] dst, int[] dstLen, byte[] workMem) {
        lzo_uintp outLen = new lzo_uintp();
        int code = LzoLibrary.getInstance().newCompressor(LzoAlgorithm.LZO1X, null).compress(src, 0, srcLen, dst, 0, outLen);
        dstLen[0] = outLen.value;
        return code;
    }
}
