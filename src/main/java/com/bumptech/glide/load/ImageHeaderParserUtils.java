/*
 * Asks each ImageHeaderParser in list order for an image's orientation or type, and returns the
 * first definite answer. Each public overload wraps its source in a small reader callback that
 * runs one parser and then rewinds the source, so the next parser starts from the same bytes. The
 * source is a ParcelFileDescriptorRewinder, an InputStream or a ByteBuffer. getOrientationInternal
 * and getTypeInternal hold the shared first-match loop, where -1 and ImageType.UNKNOWN mean the
 * parser had no answer. A null stream or buffer returns those same no-answer values without
 * calling any parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Holds only static members, and being abstract it cannot be instantiated directly.
 */
public abstract class ImageHeaderParserUtils {

    /**
     * File-descriptor form: each parser gets a new RecyclableBufferedInputStream over the
     * descriptor from rewindAndGet, so no mark or reset is needed. The rewinder is rewound again
     * after the parser finishes, on success or failure.
     */
    public static int getOrientation(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return getOrientationInternal(list, new OrientationReader() {
            public int getOrientationAndRewind(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream recyclableBufferedStream = null;
                int orientation;
                try {
                    recyclableBufferedStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    orientation = imageHeaderParser.getOrientation(recyclableBufferedStream, arrayPool);
                } catch (Throwable th) {
                    if (recyclableBufferedStream != null) {
                        recyclableBufferedStream.release();
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw th;
                }
                recyclableBufferedStream.release();
                // Rewinding after the read means the next parser, or whatever reads the descriptor
                // afterwards, starts from the file's beginning.
                parcelFileDescriptorRewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    /**
     * Stream form: a null stream gives -1. A stream without mark support is wrapped in
     * RecyclableBufferedInputStream so that mark and reset work, and every parser then reads
     * through that wrapper.
     */
    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool arrayPool) throws IOException {
        if(inputStream == null) {
            return -1;
        }
        if(!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // The read limit is 5,242,880 bytes, so each reset returns here only while a parser reads
        // no more than that many bytes past the mark.
        inputStream.mark(5242880);
        // This effectively final copy lets the anonymous reader capture the stream, which may have
        // been replaced by its wrapper.
        final InputStream inputStream2 = inputStream;
        return getOrientationInternal(list, new OrientationReader() {
            public int getOrientationAndRewind(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(inputStream2, arrayPool);
                } finally {
                    // reset runs in finally, so the stream is rewound even when the parser throws,
                    // although the exception still ends the loop.
                    inputStream2.reset();
                }
            }
        });
    }

    /**
     * Buffer form: a null buffer gives -1. After each parser, ByteBufferUtil.rewind puts the
     * position back so the next parser reads the same bytes.
     */
    public static int getOrientation(List<ImageHeaderParser> list, final ByteBuffer byteBuffer, final ArrayPool arrayPool) throws IOException {
        if(byteBuffer == null) {
            return -1;
        }
        return getOrientationInternal(list, new OrientationReader() {
            public int getOrientationAndRewind(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(byteBuffer, arrayPool);
                } finally {
                    ByteBufferUtil.rewind(byteBuffer);
                }
            }
        });
    }

    /**
     * Tries the parsers in list order and returns the first result other than -1. An empty list,
     * or a list where every parser answers -1, gives -1. Example: parsers answering -1, 6 and 3
     * give 6, and the third parser is never called. Exceptions from the reader are not caught
     * here.
     */
    private static int getOrientationInternal(List<ImageHeaderParser> list, OrientationReader orientationReader) throws IOException {
        int i = 0;
        int size = list.size();
        while(i < size) {
            int parse = orientationReader.getOrientationAndRewind(list.get(i));
            if(parse != -1) {
                return parse;
            }
            i++;
        }
        return -1;
    }

    /**
     * Same file-descriptor scheme as the orientation overload, but the parser's getType takes no
     * ArrayPool, so the pool only backs the buffered stream.
     */
    public static ImageType getType(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return getTypeInternal(list, new TypeReader() {
            public ImageType getTypeAndRewind(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream recyclableBufferedStream = null;
                ImageType type;
                try {
                    recyclableBufferedStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    type = imageHeaderParser.getType(recyclableBufferedStream);
                } catch (Throwable th) {
                    if (recyclableBufferedStream != null) {
                        recyclableBufferedStream.release();
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw th;
                }
                recyclableBufferedStream.release();
                parcelFileDescriptorRewinder.rewindAndGet();
                return type;
            }
        });
    }

    /**
     * A null stream gives UNKNOWN. Otherwise it uses the same mark/reset scheme and read limit as
     * the orientation stream overload.
     */
    public static ImageType getType(List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool arrayPool) throws IOException {
        if(inputStream == null) {
            return ImageType.UNKNOWN;
        }
        if(!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        final InputStream inputStream2 = inputStream;
        return getTypeInternal(list, new TypeReader() {
            public ImageType getTypeAndRewind(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(inputStream2);
                } finally {
                    inputStream2.reset();
                }
            }
        });
    }

    /**
     * Takes no ArrayPool because the parser's ByteBuffer getType takes none. The buffer is rewound
     * after each parser.
     */
    public static ImageType getType(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        if(byteBuffer == null) {
            return ImageType.UNKNOWN;
        }
        return getTypeInternal(list, new TypeReader() {
            public ImageType getTypeAndRewind(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(byteBuffer);
                } finally {
                    ByteBufferUtil.rewind(byteBuffer);
                }
            }
        });
    }

    /**
     * Same first-match rule as getOrientationInternal, with UNKNOWN as the "keep looking" value.
     */
    private static ImageType getTypeInternal(List<ImageHeaderParser> list, TypeReader typeReader) throws IOException {
        // Example: if the first parser returns UNKNOWN and the second returns a known type, the
        // second's type is returned and later parsers are skipped.
        int i = 0;
        int size = list.size();
        while(i < size) {
            ImageType parse = typeReader.getTypeAndRewind(list.get(i));
            if(parse != ImageType.UNKNOWN) {
                return parse;
            }
            i++;
        }
        return ImageType.UNKNOWN;
    }

    /**
     * Reader contract: run one parser against the captured source, then leave that source rewound
     * for the next call.
     */
    private interface TypeReader {
        ImageType getTypeAndRewind(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Orientation counterpart of TypeReader, where -1 is the no-answer value.
     */
    private interface OrientationReader {
        int getOrientationAndRewind(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
