/*
 * A TTS prompt whose content is read from a file each time a reader is asked for.
 */
package com.cisco.prompt;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Locale;

/**
 * A TTS prompt of the content of a file.
 */
public class TTSFilePrompt extends TTSPrompt
{
    static final long serialVersionUID = 1L;

    private final File file;

    public TTSFilePrompt(File file, String transcription, Locale locale, String provider)
    {
        super(transcription, locale, provider);
        this.file = file;
    }

    public File getFile()
    {
        return file;
    }

    public Reader getReader(PromptContext context) throws IOException
    {
        // Opens a new reader on each call with the platform's default charset; a missing file
        // throws FileNotFoundException, and the caller closes the reader.
        return new FileReader(file);
    }

    public String toString()
    {
        return "TTS[" + file + "]";
    }
}
