/*
 * Reads the codewords of a BitMatrix, runs Reed-Solomon correction on a first 20-byte block and
 * then on two interleaved halves of the rest, and hands the corrected data bytes to
 * BitStreamParser. The layer in the corrected first byte chooses the block sizes, so the first
 * block must be fixed before that byte is read.
 */
package scan.decode;

import java.util.Map;

import barcode.ChecksumException;
import barcode.FormatException;

import common.BitMatrix;
import common.DecoderResult;

import reedsolomon.GaloisField;
import reedsolomon.ReedSolomonDecoder;
import reedsolomon.ReedSolomonException;

/**
 * Decodes the codewords read from a bit matrix after applying Reed-Solomon error correction.
 */
public final class ErrorCorrectedDecoder {

    private final ReedSolomonDecoder errorCorrector;

    public ErrorCorrectedDecoder() {
        this.errorCorrector = new ReedSolomonDecoder(GaloisField.DECODER_FIELD);
    }

    private void correctBlock(byte[] bytes, int offset, int dataCodewords, int ecCodewords, int modBits) throws ChecksumException {

        int codewordSize = dataCodewords + ecCodewords;
        // With modBits 1 or 2 only every other byte belongs to the block: 1 takes even offsets, 2
        // odd ones; e.g. 84 data plus 40 check bytes gives 62 codewords and 20 check words.
        int increment = modBits == 0 ? 1 : 2;
        int length = codewordSize / increment;
        var codewords = new int[length];
        for (int i = 0; i < codewordSize; i++) {
            if (modBits == 0 || (i % 2) == (modBits - 1)) {
                codewords[i / increment] = bytes[i + offset] & 0xFF;
            }
        }
        try {
            errorCorrector.decode(codewords, ecCodewords / increment);
        } catch (ReedSolomonException ignored) {
            throw ChecksumException.getInstance();
        }
        // Copy back into array of bytes -- only need to worry about the bytes that were data
        // We don't care about errors in the error-correction codeword area
        for (int i = 0; i < dataCodewords; i++) {
            if (modBits == 0 || (i % 2) == (modBits - 1)) {
                bytes[i + offset] = (byte) codewords[i / increment];
            }
        }
    }

    public DecoderResult decode(BitMatrix matrix, Map hints) throws ChecksumException, FormatException {
        var abp = new BitMatrixParser(matrix);
        byte[] bytes = abp.readCodewords();
        correctBlock(bytes, 0, 10, 10, 0);
        // Layers 2 to 4 and layer 5 differ only in how the secondary bytes split between data and
        // check words; any other layer is a format error.
        int layer = bytes[0] & 0x0F;
        int bytesToDecode = 0;
        switch (layer) {

            case 2:
            case 3:
            case 4:
                correctBlock(bytes, 20, 84, 40, 1);
                correctBlock(bytes, 20, 84, 40, 2);
                bytesToDecode = 94;
                break;

            case 5:
                correctBlock(bytes, 20, 68, 56, 1);
                correctBlock(bytes, 20, 68, 56, 2);
                bytesToDecode = 78;
                break;

            default:
                throw FormatException.getInstance();
        }
        var correctedBytes = new byte[bytesToDecode];
        System.arraycopy(bytes, 0, correctedBytes, 0, 10);
        // The result joins the 10 primary data bytes with the secondary data, e.g. 10 + 84 = 94
        // for layers 2 to 4.
        System.arraycopy(bytes, 20, correctedBytes, 10, correctedBytes.length - 10);
        return BitStreamParser.decode(correctedBytes, layer);
    }

}
