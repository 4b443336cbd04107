package com.cisco.uccx.webapp.util;

import com.cisco.services.Services;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * The Java VM options set on a service, kept in properties/&lt;service&gt;.vmparams.properties
 * under the root directory so that they are applied again when the service restarts.
 */
public class SvcVmParamsConfiguration {

    private final File file;

    public SvcVmParamsConfiguration(String serviceName) {
        if (serviceName == null) {
            throw new NullPointerException("illegal null serviceName");
        }
        File dir = new File(Services.getServices().getRoot(), "properties");
        // Spaces become underscores: "My Service" gives "My_Service.vmparams.properties".
        file = new File(dir, serviceName.replace(' ', '_') + ".vmparams.properties");
    }

    /**
     * Adds the given options to those saved before, replacing options of the same name.
     */
    public void saveVmParams(Map<String, String> vmParams) throws IOException {
        Properties props = new Properties();
        // The old file is loaded first, so options missing from the map are kept. putAll then
        // overwrites options of the same name.
        if (file.exists()) {
            InputStream in = new FileInputStream(file);
            try {
                props.load(in);
            }
            finally {
                in.close();
            }
        }
        // Properties rejects nulls, so a null name or value throws NullPointerException before the
        // file is written.
        props.putAll(vmParams);
        file.getParentFile().mkdirs();
        // The whole file is rewritten. store adds the comment line and a timestamp line.
        OutputStream out = new FileOutputStream(file);
        try {
            props.store(out, "VM options of the service");
        }
        finally {
            out.close();
        }
    }
}
