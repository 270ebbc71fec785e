package app.file;

import java.io.File;

import w1.i_2;
import w1.k_2;

import y1.v_2;

/**
 * Decoder that wraps any given File in a resource as it is.
 */
public class FileDecoder implements k_2 {

    @Override
    public boolean a(Object source, i_2 options) {
        return this.canHandle((File) source, options);
    }

    @Override
    public v_2 b(Object source, int width, int height, i_2 options) {
        return this.load((File) source, width, height, options);
    }

    /**
     * Width, height and options are ignored; the file is wrapped unchanged.
     */
    public v_2 load(File file, int width, int height, i_2 options) {
        return new FileResource(file);
    }

    /**
     * Accepts every File without inspecting it or the options.
     */
    public boolean canHandle(File file, i_2 options) {
        return true;
    }
}
