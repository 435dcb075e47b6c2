// Stand-in for the product's PDF rendering engine: renders correspondence/form XML as a plain
// PDF listing of its fields (element path: text) and converts uploaded PDF, text and image files
// to PDF, through Apache PDFBox. It does not reproduce the real forms' layout.
package za.co.dorvilor.sars.easyfile.pdf.standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import za.co.dorvilor.sars.easyfile.interfaces.notificationcentre.NotificationCentreSyncInt;
import za.co.dorvilor.sars.easyfile.interfaces.pdf.EasyFilePDFGenerationInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.NotificationCentreCorrespondence;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

/**
 * Turns correspondence data and uploaded documents into PDF bytes or temporary PDF files with
 * PDFBox, using one Helvetica font on A4 pages. Correspondence is fetched through the notification
 * centre service on each call, then flattened by fieldLines into text lines: parsed XML becomes
 * path and value lines, and text that fails to parse is split into its raw lines. writeText wraps
 * each line to the page width with wrap and widthOf, turns characters the font cannot encode into
 * '?', and starts a new page when the next line would begin below the bottom margin. Uploads are
 * sorted by the text after the last dot or slash: PDF bytes pass through unchanged, text goes
 * through writeText, and images are scaled onto a single page.
 */
public class PdfGenerationStandIn implements EasyFilePDFGenerationInt {

    private static final Logger LOG = Logger.getLogger(PdfGenerationStandIn.class.getName());
    private static final Set<String> TEXT_TYPES = Set.of("txt", "csv", "plain");
    private static final Set<String> IMAGE_TYPES = Set.of("png", "jpg", "jpeg", "gif", "bmp", "tif", "tiff");
    private static final PDFont FONT = PDType1Font.HELVETICA;
    private static final float FONT_SIZE = 10f;
    private static final float LEADING = 14f;
    private static final float MARGIN = 50f;

    private final ServiceProvider<NotificationCentreSyncInt> notificationCentreSP;

    public PdfGenerationStandIn(BundleContext context) {
        notificationCentreSP = new ServiceProvider<>(context, NotificationCentreSyncInt.class);
    }

    /**
     * Renders the notification centre correspondence with this letter id; null when there is none.
     */
    @Override
    public byte[] generateGenericCorrespondence(Long correspondenceId) {
        NotificationCentreCorrespondence correspondence = notificationCentreSP.getService().getByLetterId(correspondenceId);
        if (correspondence == null) {
            return null;
        }
        return generatePDFForCorrespondence(correspondence.getMessageType(), correspondence.getData());
    }

    /**
     * docType names the form (EMP501, IRP5IT3, EMP601, AA88_LETTER, a case or message type); the
     * second argument is the form XML, or plain text, which is then written out as it is.
     * Returns the PDF bytes, or null when rendering fails.
     */
    @Override
    public byte[] generatePDFForCorrespondence(String docType, String docClassId) {
        List<String> lines = new ArrayList<>();
        lines.add(String.valueOf(docType));
        lines.add("");
        lines.addAll(fieldLines(docClassId == null ? "" : docClassId));
        try (PDDocument document = new PDDocument()) {
            writeText(document, lines);
            return save(document);
        } catch (IOException e) {
            LOG.log(Level.SEVERE, "Unable to render " + docType + " as PDF", e);
            return null;
        }
    }

    /**
     * Converts an uploaded document, named outputPdf, to a PDF in a temporary file and returns
     * that file's path (the caller reads and deletes it); null when the type is not supported or
     * the content cannot be read.
     */
    @Override
    public String convertDocToPdf(byte[] source, String outputPdf) {
        String type = typeOf(outputPdf);
        try {
            byte[] pdf;
            if (type.equals("pdf")) {
                pdf = source;
            } else if (TEXT_TYPES.contains(type)) {
                try (PDDocument document = new PDDocument()) {
                    writeText(document, List.of(new String(source, StandardCharsets.UTF_8).split("\\r?\\n|\\r", -1)));
                    pdf = save(document);
                }
            } else if (IMAGE_TYPES.contains(type)) {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(source));
                if (image == null) {
                    return null;
                }
                try (PDDocument document = new PDDocument()) {
                    placeImage(document, image);
                    pdf = save(document);
                }
            } else {
                return null;
            }
            Path file = Files.createTempFile("supporting-doc-", ".pdf");
            Files.write(file, pdf);
            return file.toAbsolutePath().toString();
        } catch (IOException e) {
            LOG.log(Level.SEVERE, "Unable to convert " + outputPdf + " to PDF", e);
            return null;
        }
    }

    /**
     * Takes a file name (as the action centre passes it) or a content type; true for PDF, plain
     * text/CSV and the image types that ImageIO reads.
     */
    @Override
    public boolean isSupportedDocType(String contentType) {
        String type = typeOf(contentType);
        return type.equals("pdf") || TEXT_TYPES.contains(type) || IMAGE_TYPES.contains(type);
    }

    private static String typeOf(String name) {
        if (name == null) {
            return "";
        }
        int cut = Math.max(name.lastIndexOf('.'), name.lastIndexOf('/'));
        return name.substring(cut + 1).trim().toLowerCase(Locale.ROOT);
    }

    /** One line per element with text ("A/B/C: text") and per attribute ("A/B/@x: value"). */
    private static List<String> fieldLines(String data) {
        List<String> lines = new ArrayList<>();
        Element root;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            root = builder.parse(new InputSource(new StringReader(data))).getDocumentElement();
        } catch (Exception notXml) {
            lines.addAll(List.of(data.split("\\r?\\n|\\r", -1)));
            return lines;
        }
        addFields(root, root.getNodeName(), lines);
        return lines;
    }

    private static void addFields(Element element, String path, List<String> lines) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            lines.add(path + "/@" + attribute.getNodeName() + ": " + attribute.getNodeValue());
        }
        StringBuilder text = new StringBuilder();
        List<Element> children = new ArrayList<>();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            } else if (child.getNodeType() == Node.ELEMENT_NODE) {
                children.add((Element) child);
            }
        }
        if (!text.toString().isBlank() || (children.isEmpty() && attributes.getLength() == 0)) {
            lines.add(path + ": " + text.toString().trim());
        }
        for (Element child : children) {
            addFields(child, path + "/" + child.getNodeName(), lines);
        }
    }

    /** Writes the lines top to bottom on A4 pages, wrapping long lines and adding pages as needed. */
    private static void writeText(PDDocument document, List<String> lines) throws IOException {
        float width = PDRectangle.A4.getWidth() - 2 * MARGIN;
        PDPageContentStream content = null;
        float y = 0;
        try {
            for (String line : lines) {
                for (String part : wrap(printable(line), width)) {
                    if (content == null || y < MARGIN) {
                        if (content != null) {
                            content.close();
                        }
                        PDPage page = new PDPage(PDRectangle.A4);
                        document.addPage(page);
                        content = new PDPageContentStream(document, page);
                        content.setFont(FONT, FONT_SIZE);
                        y = PDRectangle.A4.getHeight() - MARGIN;
                    }
                    content.beginText();
                    content.newLineAtOffset(MARGIN, y);
                    content.showText(part);
                    content.endText();
                    y -= LEADING;
                }
            }
        } finally {
            if (content != null) {
                content.close();
            }
        }
        if (document.getNumberOfPages() == 0) {
            document.addPage(new PDPage(PDRectangle.A4));
        }
    }

    /** Tabs become spaces; characters the standard font cannot show become '?'. */
    private static String printable(String line) {
        StringBuilder out = new StringBuilder();
        for (char c : line.replace('\t', ' ').toCharArray()) {
            try {
                FONT.encode(String.valueOf(c));
                out.append(c);
            } catch (IllegalArgumentException | IOException e) {
                out.append('?');
            }
        }
        return out.toString();
    }

    private static List<String> wrap(String line, float width) throws IOException {
        List<String> parts = new ArrayList<>();
        String current = "";
        for (String word : line.split(" ", -1)) {
            String candidate = current.isEmpty() ? word : current + " " + word;
            if (widthOf(candidate) <= width) {
                current = candidate;
                continue;
            }
            if (!current.isEmpty()) {
                parts.add(current);
            }
            while (widthOf(word) > width) {
                int end = word.length() - 1;
                while (end > 1 && widthOf(word.substring(0, end)) > width) {
                    end--;
                }
                parts.add(word.substring(0, end));
                word = word.substring(end);
            }
            current = word;
        }
        parts.add(current);
        return parts;
    }

    private static float widthOf(String text) throws IOException {
        return FONT.getStringWidth(text) / 1000 * FONT_SIZE;
    }

    /** Places the image on one A4 page, scaled down (never up) to fit inside the margins. */
    private static void placeImage(PDDocument document, BufferedImage image) throws IOException {
        PDPage page = new PDPage(PDRectangle.A4);
        document.addPage(page);
        PDImageXObject picture = LosslessFactory.createFromImage(document, image);
        float maxWidth = PDRectangle.A4.getWidth() - 2 * MARGIN;
        float maxHeight = PDRectangle.A4.getHeight() - 2 * MARGIN;
        float scale = Math.min(1f, Math.min(maxWidth / image.getWidth(), maxHeight / image.getHeight()));
        float drawWidth = image.getWidth() * scale;
        float drawHeight = image.getHeight() * scale;
        try (PDPageContentStream content = new PDPageContentStream(document, page)) {
            content.drawImage(picture, MARGIN, PDRectangle.A4.getHeight() - MARGIN - drawHeight, drawWidth, drawHeight);
        }
    }

    private static byte[] save(PDDocument document) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        document.save(out);
        return out.toByteArray();
    }
}
