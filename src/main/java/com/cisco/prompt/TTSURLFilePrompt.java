package com.cisco.prompt;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Locale;

/**
 * A TTS prompt of the content of a local file that is also served at a URL.
 */
public class TTSURLFilePrompt extends TTSURLPrompt
{
    static final long serialVersionUID = 1L;

    private final File file;

    public TTSURLFilePrompt(URL url, File file, String transcription, Locale locale, String provider)
    {
        super(url, transcription, locale, provider);
        this.file = file;
    }

    public File getFile()
    {
        return file;
    }

    public Reader getReader(PromptContext context) throws IOException
    {
        // Reads the local copy instead of the URL, in the platform default charset; getURL still
        // gives the URL.
        return new FileReader(file);
    }
}
