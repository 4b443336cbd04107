package com.cisco.wfframework.help;

import java.io.File;
import java.io.IOException;

/**
 * Opens the help page of a tag, from the help folder under the given root, in the desktop's
 * browser.
 */
public class ClientOnlyHelpAPI
{
    private final File root;

    public ClientOnlyHelpAPI(String root)
    {
        this.root = new File(root, "help");
    }

    public void launchHelp(String tag) throws IOException
    {
        File page = new File(root, tag + ".html");
        // Checked first, so a missing page fails here with its path rather than in the browser.
        if (!page.isFile())
            throw new java.io.FileNotFoundException(page.getPath());
        java.awt.Desktop.getDesktop().browse(page.toURI());
    }
}
