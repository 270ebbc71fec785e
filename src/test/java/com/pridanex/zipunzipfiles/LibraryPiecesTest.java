/*
 * Robolectric tests for pieces that sit below the screens. They cover Glide's
 * ImageHeaderParserUtils with the default and Exif parsers over streams and buffers, FileUtils
 * thumbnails and copy or move into a folder, FileDecoder, and PercentFormatter. Test images are
 * written with ImageIO on the JVM, and one JPEG gets a spliced-in segment that carries orientation
 * 6. withoutMark gives a stream that cannot rewind, and settle polls the main looper until Glide's
 * background decode lands in the view.
 */
package com.pridanex.zipunzipfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.ExifInterfaceImageHeaderParser;
import com.pridanex.zipunzipfiles.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import app.file.FileDecoder;
import app.format.PercentFormatter;

/**
 * Glide's header parsing through the tree's ImageHeaderParserUtils, list thumbnails, FileDecoder
 * and PercentFormatter.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * The utilities ask the parsers in list order. The tests also reverse the order to show that
     * the second parser gets a fresh view of the input.
     */
    private final List<ImageHeaderParser> parsers =
            Arrays.asList(new DefaultImageHeaderParser(), new ExifInterfaceImageHeaderParser());
    /**
     * Supplies the byte arrays the utilities borrow to buffer streams that can't be rewound.
     */
    private final ArrayPool pool = new LruArrayPool();

    /** A real image in the given ImageIO format, 100 x 80. */
    static byte[] image(String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The pixels stay at the default zero value. Only the format and the 100 x 80 size matter
        // for these tests.
        ImageIO.write(new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    /** A real JPEG with an EXIF APP1 segment right after SOI: orientation 6 (rotate 90). */
    static byte[] jpegWithOrientation6() throws Exception {
        byte[] jpeg = image("jpg");
        byte[] app1 = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1,
                0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The segment goes after the first two bytes of the ImageIO JPEG and before the rest, so
        // the file stays a valid JPEG.
        out.write(jpeg, 0, 2);
        out.write(app1);
        out.write(jpeg, 2, jpeg.length - 2);
        return out.toByteArray();
    }

    /** A stream that can't be marked or reset (InputStream's own mark/reset). */
    static InputStream withoutMark(byte[] bytes) {
        ByteArrayInputStream source = new ByteArrayInputStream(bytes);
        // Only read() is overridden, so InputStream's own markSupported answers false, and the
        // utilities must wrap the stream to read it twice.
        return new InputStream() {
            @Override
            public int read() {
                return source.read();
            }
        };
    }

    @Test
    public void glideParsersReadTypeAndOrientationThroughUtils() throws Exception {
        byte[] jpeg = jpegWithOrientation6();
        byte[] png = image("png");
        assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(parsers, new ByteArrayInputStream(jpeg), pool));
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, new ByteArrayInputStream(jpeg), pool));
        assertEquals(ImageType.PNG, ImageHeaderParserUtils.getType(parsers, new ByteArrayInputStream(png), pool));
        ByteBuffer buffer = ByteBuffer.wrap(jpeg);
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, buffer, pool));
        // The buffer's position is back at 0 after reading the orientation, which is why the same
        // buffer can then be asked for its type.
        assertEquals(0, buffer.position());
        assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(parsers, buffer));
        assertEquals(ImageType.PNG, ImageHeaderParserUtils.getType(parsers, ByteBuffer.wrap(png)));
        // Exif's parser answers no type: the next one must see the stream from its start.
        List<ImageHeaderParser> exifFirst = Arrays.asList(parsers.get(1), parsers.get(0));
        InputStream stream = new ByteArrayInputStream(jpeg);
        // One stream is read for orientation and then for type. The second read still sees the
        // JPEG header, so the first read left the stream at its start.
        assertEquals(6, ImageHeaderParserUtils.getOrientation(exifFirst, stream, pool));
        assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(exifFirst, stream, pool));
        // a PNG has no EXIF orientation for Glide's own parser
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(parsers.subList(0, 1), ByteBuffer.wrap(png), pool));
        // A null stream gives -1, and a null buffer gives UNKNOWN, rather than an exception.
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(parsers, (InputStream) null, pool));
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(parsers, (ByteBuffer) null));
    }

    @Test
    public void streamWithoutMarkSupportIsBuffered() throws Exception {
        byte[] jpeg = jpegWithOrientation6();
        // Each call gets a fresh stream, since these streams can't be rewound between calls.
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, withoutMark(jpeg), pool));
        assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(parsers, withoutMark(jpeg), pool));
        assertEquals(ImageType.PNG, ImageHeaderParserUtils.getType(parsers, withoutMark(image("png")), pool));
    }

    static Drawable settle(ImageView view) throws InterruptedException {
        // Polls up to 500 times with 20 ms sleeps (about 10 s) until the drawable is a 64-wide
        // bitmap. It returns whatever is there, so a slow decode fails an assert instead of
        // hanging.
        for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 64); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return view.getDrawable();
    }

    static ImageView thumb(Context context, File file) {
        ImageView view = new ImageView(context);
        // The fixed 64 x 64 layout size gives Glide a target size without a layout pass.
        view.setLayoutParams(new ViewGroup.LayoutParams(64, 64));
        FileUtils.setThumbAsPerFile(context, view, file);
        return view;
    }

    @Test
    public void listThumbnailsComeFromGlideOrFixedIcons() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        // The upper-case .JPG name still gets a decoded Glide thumbnail. That thumbnail is
        // centre-cropped to 64 x 64.
        File photo = new File(dir, "Photo.JPG");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpegWithOrientation6());
        }
        Drawable drawable = settle(thumb(context, photo));
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // decoded by Glide, centre-cropped to the 64 x 64 view
        assertEquals(64, bitmap.getWidth());
        assertEquals(64, bitmap.getHeight());

        File video = new File(dir, "clip.mp4");
        // The files are empty. Their icons depend only on the name's extension and are set at
        // once, so no settle is needed.
        video.createNewFile();
        assertEquals(R.drawable.vid_icon, shadowOf(thumb(context, video).getDrawable()).getCreatedFromResId());
        File archive = new File(dir, "a.zip");
        archive.createNewFile();
        assertEquals(R.drawable.zip_icon, shadowOf(thumb(context, archive).getDrawable()).getCreatedFromResId());
        File other = new File(dir, "notes.xyz");
        other.createNewFile();
        assertEquals(R.drawable.unknow_file, shadowOf(thumb(context, other).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pasteIntoItsOwnFolderReportsAndKeepsTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory(), "docs");
        File file = new File(dir, "same.txt");
        dir.mkdirs();
        file.createNewFile();
        // The selection holds a file and its own folder, and the paste target is that same folder.
        // Both copy and move return a non-empty message and leave the file where it was.
        ArrayList<File> selected = new ArrayList<>(Arrays.asList(file, dir));
        assertNotEquals("", FileUtils.copyFile(context, selected, dir.getPath()));
        assertNotEquals("", FileUtils.moveFile(context, selected, dir.getPath()));
        assertTrue(file.exists());
        File target = new File(Environment.getExternalStorageDirectory(), "target");
        target.mkdirs();
        // Moving the folder elsewhere returns an empty string, carries its contents along, and
        // removes the source folder.
        assertEquals("", FileUtils.moveFile(context, new ArrayList<>(Arrays.asList(dir)), target.getPath()));
        assertTrue(new File(target, "docs/same.txt").exists());
        assertFalse(dir.exists());
    }

    @Test
    public void fileDecoderWrapsTheFileAsItIs() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "any.bin");
        FileDecoder decoder = new FileDecoder();
        // Any file is accepted, and decode ignores the 10 x 10 size: the resource hands back the
        // same File instance.
        assertTrue(decoder.handles(file, new Options()));
        assertSame(file, decoder.decode(file, 10, 10, new Options()).get());
    }

    @Test
    public void percentFormatterPassesItsOptions() {
        assertEquals("10%", new PercentFormatter(false, false).format(10f));
        // With both flags false, 9.4 rounds to 9%. The first flag turns 9.4 into 10%, and the
        // second pads 5 to "  5%".
        assertEquals("9%", new PercentFormatter(false, false).format(9.4f));
        assertEquals("10%", new PercentFormatter(true, false).format(9.4f));
        assertEquals("  5%", new PercentFormatter(false, true).format(5f));
        // The four-argument form with 3 and null formats 10.5 to the same string that the plain
        // formatter's example() returns.
        assertEquals(new PercentFormatter(false, false).example(), new PercentFormatter(true, true, 3, null).format(10.5f));
    }
}
