/*
 * Reads one Lottie text-document JSON object from a JsonReader into a DocumentData. parse consumes
 * the whole object from its opening brace to its closing one. It matches each key by index against
 * keyNames, keeps the value in a local, and passes all the locals to the DocumentData constructor
 * after the loop. scale goes only to the colour parser; sizes, line height and stroke width are
 * stored exactly as read.
 */
package com.android.launcher3;

import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.parser.ColorParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

// Lottie's ValueParser is package-private: this copy of Lottie's DocumentDataParser stands on its own.
public class DocumentDataParser {

    /**
     * Shared instance; parse keeps all its state in locals, so one instance can serve every call.
     */
    public static final DocumentDataParser INSTANCE = new DocumentDataParser();

    /**
     * A key's position here is its case number in parse; reordering these names breaks the switch.
     */
    public static final JsonReader.Options keyNames = JsonReader.Options.of("t", "f", "s", "j", "tr", "lh", "ls", "fc", "sc", "sw", "of");

    /**
     * Always returns a new DocumentData, typed as Object. The reader must be positioned at the
     * start of a JSON object, because beginObject is called first.
     */
    public Object parse(JsonReader reader, float scale) throws IOException {
        DocumentData.Justification justification;
        DocumentData property;
        // Absent keys keep these defaults: zeros, colors 0, strokeOverFill true, centered text,
        // null text and font.
        float fontSize = 0.0f;
        int tracking = 0;
        float lineHeightPx = 0.0f;
        float baselinePx = 0.0f;
        int fillColor = 0;
        int strokeColor = 0;
        float strokeWidth = 0.0f;
        boolean strokeOverFill = true;
        reader.beginObject();
        DocumentData.Justification currentJustification = DocumentData.Justification.CENTER;
        String text = null;
        String fontName = null;
        while (reader.hasNext()) {
            int i;
            // On repeated keys the last value wins. Unknown keys skip both name and value so the
            // next key stays aligned.
            switch (reader.selectName(keyNames)) {
                // Case numbers follow keyNames: 0 is "t", 1 is "f", and so on up to 10 for "of".
                case 0:
                    text = reader.nextString();
                    break;
                case 1:
                    fontName = reader.nextString();
                    break;
                case 2:
                    fontSize = (float) reader.nextDouble();
                    break;
                case 3:
                    i = reader.nextInt();
                    // Out-of-range values fall back to centered text
                    if (i <= 2 && i >= 0) {
                        // Maps 0, 1 and 2 to the first three Justification constants in
                        // declaration order.
                        justification = DocumentData.Justification.values()[i];
                    } else {
                        justification = DocumentData.Justification.CENTER;
                    }
                    currentJustification = justification;
                    break;
                case 4:
                    // nextInt throws when the number is not a whole int, so a fractional tracking
                    // value fails the whole parse.
                    tracking = reader.nextInt();
                    break;
                case 5:
                    lineHeightPx = (float) reader.nextDouble();
                    break;
                case 6:
                    baselinePx = (float) reader.nextDouble();
                    break;
                case 7:
                    // Colors are read through ColorParser rather than as a plain number.
                    fillColor = ColorParser.INSTANCE.parse(reader, scale);
                    break;
                case 8:
                    strokeColor = ColorParser.INSTANCE.parse(reader, scale);
                    break;
                case 9:
                    strokeWidth = (float) reader.nextDouble();
                    break;
                case 10:
                    strokeOverFill = reader.nextBoolean();
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }
        // Consumes the closing brace so the caller's reader continues after this object.
        reader.endObject();
        // Keys that never appeared pass their defaults through; for example, an object holding
        // only "t": "Hi" yields text "Hi", no font, size 0 and centered justification.
        property = new DocumentData(text, fontName, fontSize, currentJustification, tracking, lineHeightPx, baselinePx, fillColor, strokeColor, strokeWidth, strokeOverFill, null, null);
        return property;
    }
}
