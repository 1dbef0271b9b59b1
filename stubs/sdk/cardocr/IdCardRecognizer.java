// Plain stand-in for an ID-card recognition (OCR) engine, which cannot be had here. It reads no pixels: the
// card's fields are the key=value entries of the photo file's EXIF ImageDescription, one a line or separated
// by ';' (EXIF readers turn line breaks into '?'), each value URL-encoded UTF-8 as EXIF text is ASCII,
// e.g. "name=%E5%BC%A0%E4%B8%89;idNo=110105198808080015". Keys: front side
// name, gender, nation, birth, address, idNo; back side qzplace, validDate. A photo without such lines
// (or no readable photo) fails: recognize answers null.
package cardocr;

import androidx.exifinterface.media.ExifInterface;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class IdCardRecognizer {

    public static Map<String, String> recognize(String path) {
        try {
            String text = new ExifInterface(path).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
            Map<String, String> fields = new HashMap<>();
            for (String line : text == null ? new String[0] : text.split("[;\n]")) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    fields.put(line.substring(0, eq).trim(), URLDecoder.decode(line.substring(eq + 1).trim(), "UTF-8"));
                }
            }
            return fields.isEmpty() ? null : fields;
        } catch (Exception e) {
            return null;
        }
    }
}
