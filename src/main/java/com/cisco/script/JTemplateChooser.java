package com.cisco.script;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the template a new script starts from; templates come in tabs, one a folder name.
 */
public class JTemplateChooser
{
    /** One tab of templates: a name and the folders that hold them. */
    public static class Info implements java.io.Serializable
    {
        private final String name;
        private final List dirs = new ArrayList();

        public Info(String name)
        {
            this.name = name;
        }

        public Info(File dir)
        {
            // A tab made from one folder is named after that folder.
            this(dir.getName());
            add(dir);
        }

        public String getName()
        {
            return name;
        }

        public void add(File dir)
        {
            dirs.add(dir);
        }

        public File[] getDirectories()
        {
            // Returns a new array on each call, so changing it does not change the tab.
            return (File[]) dirs.toArray(new File[dirs.size()]);
        }

        /** True when none of the folders holds a template. */
        public boolean isEmpty()
        {
            for (int i = 0; i < dirs.size(); i++)
            {
                // list() gives null for a folder that is missing or unreadable, which counts as
                // empty. Any entry at all counts as a template.
                String[] files = ((File) dirs.get(i)).list();
                if (files != null && files.length > 0)
                    return false;
            }
            return true;
        }
    }
}
