/*
 * Implements the ZXing Reader for Aztec symbols. It detects the symbol in the image's black matrix
 * and decodes it. It then wraps the text, raw bytes, bit count and detected points in a Result,
 * adding byte segments and error correction level when present. A failed normal attempt is retried
 * once in mirrored mode. If both attempts fail, the first attempt's exception is preferred. No
 * state is kept between calls, so reset does nothing.
 */
package m2;

import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.common.DecoderResult;

public final class AztecReader implements Reader {
   @Override
   public Result decode(BinaryBitmap image, Map hints) throws NotFoundException, FormatException {
      Detector detector = new Detector(image.getBlackMatrix());
      FormatException formatException = null;
      NotFoundException notFoundException = null;
      DecoderResult decoderResult = null;
      ResultPoint[] points = null;

      AztecDetectorResult detectorResult;
      try {
         // Either step can fail: detect throws NotFoundException, and decode may throw
         // FormatException. Each is kept so it can be rethrown if the retry also fails.
         detectorResult = detector.detect(false);
         points = detectorResult.getPoints();
         decoderResult = (new Decoder()).decode(detectorResult);
      } catch (NotFoundException e) {
         notFoundException = e;
      } catch (FormatException e) {
         formatException = e;
      }

      // Retry with the mirrored detection if the first attempt failed
      if (decoderResult == null) {
         try {
            detectorResult = detector.detect(true);
            points = detectorResult.getPoints();
            decoderResult = (new Decoder()).decode(detectorResult);
         } catch (FormatException | NotFoundException e) {
            // The first attempt's error wins. For example, if the first attempt throws
            // NotFoundException and the retry throws FormatException, the NotFoundException is
            // thrown. The retry's own exception is used only when none was kept.
            if (notFoundException != null) {
               throw notFoundException;
            }

            if (formatException != null) {
               throw formatException;
            }

            throw e;
         }
      }

      // Reaching this line means one attempt decoded, so points is set. The optional callback from
      // NEED_RESULT_POINT_CALLBACK then receives every detected point.
      if (hints != null) {
         ResultPointCallback callback = (ResultPointCallback)hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
         if (callback != null) {
            for (ResultPoint point : points) {
               callback.foundPossibleResultPoint(point);
            }
         }
      }

      // The result is stamped with the current time, and the metadata below is added only when the
      // decoder supplies it.
      Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), decoderResult.getNumBits(), points, BarcodeFormat.AZTEC, System.currentTimeMillis());
      List byteSegments = decoderResult.getByteSegments();
      if (byteSegments != null) {
         result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
      }

      String ecLevel = decoderResult.getECLevel();
      if (ecLevel != null) {
         result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
      }

      return result;
   }

   @Override
   public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
      // Passes null hints, so no point callback is invoked.
      return decode(image, null);
   }

   @Override
   public void reset() {
   }
}
