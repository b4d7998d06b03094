/*
 * Stand-in for MuPDF's MuPDFCore (the app's MuPDF fork with its native library is not served): opens a
 * PDF and hands the work to PDFBox. Page units are points with the origin at the page's top-left corner,
 * the same for the word boxes of textLines, the page size and the rendered page.
 */
package com.artifex.mupdflib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MuPDFCore {
    private PDDocument document;

    public MuPDFCore(Context context, String filename) throws Exception {
        document = PDDocument.load(new File(filename));
    }

    public synchronized int countPages() {
        return document.getNumberOfPages();
    }

    /** The page's size in points, as it is shown (turned by its rotation). */
    public synchronized PointF getPageSize(int page) {
        PDPage p = document.getPage(page);
        boolean turned = p.getRotation() % 180 != 0;
        float width = p.getCropBox().getWidth();
        float height = p.getCropBox().getHeight();
        return turned ? new PointF(height, width) : new PointF(width, height);
    }

    /** The page's pixels, scale pixels to a point. */
    public synchronized Bitmap drawPage(int page, float scale) {
        try {
            BufferedImage image = new PDFRenderer(document).renderImage(page, scale, ImageType.RGB);
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The page's words, line by line in reading order; a word is a run of glyphs without white space. */
    public synchronized TextWord[][] textLines(int page) {
        List<TextWord[]> lines = new ArrayList<>();
        List<TextWord> line = new ArrayList<>();
        try {
            PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(String text, List<TextPosition> positions) {
                    TextWord word = null;
                    for (TextPosition glyph : positions) {
                        String unicode = glyph.getUnicode();
                        if (unicode == null || unicode.trim().isEmpty()) {
                            word = null;
                            continue;
                        }
                        float left = glyph.getX();
                        float bottom = glyph.getY();
                        float right = left + glyph.getWidth();
                        float top = bottom - glyph.getHeight();
                        if (word == null) {
                            word = new TextWord();
                            word.set(left, top, right, bottom);
                            word.w = unicode;
                            line.add(word);
                        } else {
                            word.set(Math.min(word.left, left), Math.min(word.top, top),
                                    Math.max(word.right, right), Math.max(word.bottom, bottom));
                            word.w += unicode;
                        }
                    }
                }

                @Override
                protected void writeLineSeparator() throws IOException {
                    super.writeLineSeparator();
                    endLine(lines, line);
                }

                @Override
                protected void writeParagraphStart() throws IOException {
                    super.writeParagraphStart();
                    endLine(lines, line);
                }
            };
            stripper.setSortByPosition(true);
            stripper.setStartPage(page + 1);
            stripper.setEndPage(page + 1);
            stripper.getText(document);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        endLine(lines, line);
        return lines.toArray(new TextWord[0][]);
    }

    private static void endLine(List<TextWord[]> lines, List<TextWord> line) {
        if (!line.isEmpty()) {
            lines.add(line.toArray(new TextWord[0]));
            line.clear();
        }
    }

    public synchronized void onDestroy() {
        try {
            document.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
