/*
 * Glide decoder that passes a File through unchanged: handles delegates to canHandle, which
 * accepts every file, and decode delegates to load, which wraps the same File in a FileResource
 * and ignores the requested width, height and options.
 */
package app.file;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.file.FileResource;

import java.io.File;

/**
 * Decoder that wraps any given File in a resource as it is.
 */
public class FileDecoder implements ResourceDecoder<File, File> {

    @Override
    public boolean handles(File source, Options options) {
        return this.canHandle(source, options);
    }

    @Override
    public Resource<File> decode(File source, int width, int height, Options options) {
        return this.load(source, width, height, options);
    }

    public Resource<File> load(File file, int width, int height, Options options) {
        return new FileResource(file);
    }

    public boolean canHandle(File file, Options options) {
        return true;
    }
}
