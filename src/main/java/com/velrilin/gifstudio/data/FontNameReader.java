/*
 * Reads a font file's family and style from its name table and returns them as a FontInfo, or null
 * on any failure. readFontName opens the file into the shared file field, which the private
 * helpers read big-endian, so calls on one instance must not overlap; the finally block closes it
 * and clears the field. Name records are parsed from an in-memory copy of the table with
 * readUnsignedShortAt.
 */
package com.velrilin.gifstudio.data;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

class FontNameReader {

    private RandomAccessFile file = null;

    /**
     * Keeps only the low eight bits of the value read() returns, so the shifts in
     * readUnsignedShort and readInt combine plain bytes.
     */
    private int readUnsignedByte() throws IOException {
        int v = file.read();
        return v & 0x000000FF;
    }

    /**
     * Big-endian 16-bit value from two bytes of src; the masks stop negative bytes from
     * sign-extending. Example: bytes 0x01 and 0x02 give 258.
     */
    private int readUnsignedShortAt(byte[] src, int index) {
        return (((src[index]) & 0x000000FF) << 8) | ((src[index + 1]) & 0x000000FF);
    }

    private void readFully(byte[] b) throws IOException {
        int v = file.read(b);
        if (v != b.length)
            throw new IOException();
    }

    private int readUnsignedShort() throws IOException {
        return (readUnsignedByte() << 8) | readUnsignedByte();
    }

    private int readInt() throws IOException {
        return (readUnsignedByte() << 24) | (readUnsignedByte() << 16)
                | (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public FontInfo readFontName(String fontPath) {

        FontInfo fontInfo = null;
        try {
            file = new RandomAccessFile(fontPath, "r");
            String fam = null;
            int signature = readInt();
            // A do/while(false) block, so the break on a wrong signature jumps straight to the
            // fallback check below.
            do {
                // The signature must equal one of two accepted values; any other file yields null.
                if (signature != 1953658213 && signature != 65536) {
                    break;
                }
                int numTables = readUnsignedShort();

                // Three further header fields are read only to move past them.
                readUnsignedShort();
                readUnsignedShort();
                readUnsignedShort();
                // Each directory entry is four ints: tag, a skipped field, offset and length.
                for (int i = 0; i < numTables; i++) {
                    int tag = readInt();
                    readInt();
                    int offset = readInt();
                    int length = readInt();
                    // only the "name" table is of interest
                    if (tag != 1851878757) {
                        continue;
                    }
                    // Skips entries whose range lies outside the file; the long sum avoids int
                    // overflow, and at least six bytes are needed for the count and string-offset
                    // fields read at 2 and 4.
                    if (offset < 0 || length < 6 || (long) offset + (long) length > file.length()) {
                        continue;
                    }
                    byte[] table = new byte[length];
                    file.seek(offset);
                    readFully(table);
                    int count = readUnsignedShortAt(table, 2);
                    int stringOffset = readUnsignedShortAt(table, 4);
                    fontInfo = new FontInfo();
                    for (int j = 0; j < count; j++) {
                        // Name records are 12 bytes each after the 6-byte header, so record 2
                        // starts at 30; a record that would run past the table ends the loop.
                        int recordIndex = j * 12 + 6;
                        if (recordIndex + 12 > table.length) {
                            break;
                        }
                        int platformID = readUnsignedShortAt(table, recordIndex);
                        int nameID = readUnsignedShortAt(table, recordIndex + 6);
                        // Only records with platformID 1 are used; within a record nameID is at
                        // +6, string length at +8 and string offset at +10, that offset counting
                        // from stringOffset.
                        if (platformID != 1) {
                            continue;
                        }
                        // nameID 1 feeds the family, 2 the style and 4 a fallback kept in fam;
                        // strings are decoded with the platform default charset and must lie
                        // wholly inside the table.
                        if (nameID == 1) {
                            int s_length = readUnsignedShortAt(table, recordIndex + 8);
                            int s_offset = stringOffset + readUnsignedShortAt(table, recordIndex + 10);
                            if (s_offset >= 0 && s_offset + s_length <= table.length) {
                                fontInfo.setFamily(new String(table, s_offset, s_length));
                            }
                        } else if (nameID == 2) {
                            int s_length = readUnsignedShortAt(table, recordIndex + 8);
                            int s_offset = stringOffset + readUnsignedShortAt(table, recordIndex + 10);
                            if (s_offset >= 0 && s_offset + s_length <= table.length) {
                                fontInfo.setStyle(new String(table, s_offset, s_length));
                                // Returns at once when a style arrives after a family; if the
                                // style record comes first, scanning continues.
                                if (fontInfo.getFamily() != null && fontInfo.getFamily().length() > 0) {
                                    return fontInfo;
                                }
                            }
                        } else if (nameID == 4) {
                            int s_length = readUnsignedShortAt(table, recordIndex + 8);
                            int s_offset = stringOffset + readUnsignedShortAt(table, recordIndex + 10);
                            if (s_offset >= 0 && s_offset + s_length <= table.length) {
                                fam = new String(table, s_offset, s_length);
                            }
                        }
                    }
                }
            } while (false);
            // When the family or style is missing, fam replaces the family and the style becomes
            // Regular; fam is only set after fontInfo is created, so fontInfo is non-null here.
            // With no fam the result is null even if a family was found.
            if (fontInfo == null || fontInfo.getFamily() == null || fontInfo.getStyle() == null) {
                if (fam != null && fam.length() > 0) {
                    fontInfo.setFamily(fam);
                    fontInfo.setStyle("Regular");
                } else {
                    fontInfo = null;
                }
            }
        } catch (FileNotFoundException e) {
            fontInfo = null;
        } catch (IOException e) {
            fontInfo = null;
        } finally {
            // Errors while closing are ignored, and the field is cleared so no closed handle stays
            // referenced.
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                }
                file = null;
            }
        }
        return fontInfo;
    }
}
