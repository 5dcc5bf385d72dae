/*
 * Static file helpers whose only shared state is a hex digit table. computeDigest streams a file
 * through a MessageDigest and hex-encodes the result through toHex, toHexRange and appendHexByte.
 * splitFile cuts a file into block files written under a target directory. copyFile copies one
 * file to another and creates missing parent directories first.
 */
package app.live.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    private static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String computeDigest(File file) throws IOException, NoSuchAlgorithmException {

        MessageDigest digest = MessageDigest.getInstance("");
        InputStream in = new FileInputStream(file);
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) > 0) {
            digest.update(buffer, 0, read);
        }
        in.close();
        byte[] b = digest.digest();

        return toHex(b);
    }

    private static String toHex(byte[] bytes) {
        return toHexRange(bytes, 0, bytes.length);
    }

    private static String toHexRange(byte[] bytes, int off, int len) {
        StringBuffer sb = new StringBuffer(2 * len);

        // The caller must keep off + len within bytes.length, and the buffer is sized at two
        // characters per byte.
        for (int i = off; i < off + len; ++i) {
            appendHexByte(bytes[i], sb);
        }

        return sb.toString();
    }

    private static void appendHexByte(byte b, StringBuffer sb) {
        // Masking before shifting keeps the high nibble within 0 to 15 even for a negative byte.
        // For b = -1, 255 & 240 = 240 shifts to 15, and the low nibble is also 15, so the output
        // is "ff".
        int value = ((b & 240) >> 4);
        char c = HEX_DIGITS[value];
        sb.append(c);
        value = (b & 15);
        c = HEX_DIGITS[value];
        sb.append(c);
    }

    /**
     * 文件拆分
     */
    public static List<File> splitFile(File sourceFile, int blockSize, File target) throws IOException {
        if (!sourceFile.exists() || !sourceFile.isFile() || sourceFile.length() <= 0) {
            throw new IOException(StringDecoder.decode(new byte[]{}));
        }
        List<File> blocks = new ArrayList<File>();
        //如果文件小于要分片的大小则无需处理
        if (sourceFile.length() <= blockSize) {
            // In this case the source itself is returned as the single block, so no file is
            // created under target.
            blocks.add(sourceFile);
            return blocks;
        }
        //块大小取4096的整数倍
        blockSize = ((blockSize + 4095) / 4096) * 4096;

        String fileName = sourceFile.getName();
        InputStream is = new FileInputStream(sourceFile);
        byte[] buf = new byte[4096];
        FileOutputStream fo = null;
        int count = 0;
        // counts the reads so far and is used as the suffix of each new block file
        int index = 0;
        int readLen;
        while (true) {
            // A new block file is opened at the start and again whenever the current one reaches
            // blockSize, and the previous stream is closed before count is reset.
            if (fo == null || count == blockSize) {
                File f = new File(target, fileName + "-" + index);
                blocks.add(f);
                if (fo != null) {
                    fo.close();
                }
                count = 0;
                fo = new FileOutputStream(f);
            }
            readLen = is.read(buf);
            if (readLen == -1) {
                break;
            }
            fo.write(buf, 0, readLen);
            count += readLen;
            index++;

        }
        fo.close();
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                ErrorReporter.report(e);
            }
        }
        return blocks;
    }

    public static void copyFile(File source, File target) throws IOException {
        if (!source.exists() || !source.isFile()) {
            throw new IOException(StringDecoder.decode(new byte[]{}));
        }
        // Missing parent directories are created first, and a failed mkdirs stops the copy with an
        // IOException before the target is opened.
        File parentFile = target.getParentFile();
        if (!parentFile.exists()) {
            if (!parentFile.mkdirs()) {
                throw new IOException(StringDecoder.decode(new byte[]{}));
            }
        }
        InputStream in = new FileInputStream(source);
        FileOutputStream fo = new FileOutputStream(target);
        byte[] buf = new byte[4096];

        int readLen;
        while ((readLen = in.read(buf)) != -1) {
            fo.write(buf, 0, readLen);
        }
        in.close();
        fo.close();
    }
}
