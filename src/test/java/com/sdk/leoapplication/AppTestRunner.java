package com.sdk.leoapplication;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Properties;

/**
 * Robolectric with the app's resources; the assets come from src/main/assets, or from src/&lt;variant&gt;/assets
 * when the JVM property app.variant is set (the vivo channel build: -Dapp.variant=vivo). Robolectric reads the
 * assets from the resource APK only, so a variant runs on a copy of it with that variant's assets.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    protected String variant() {
        return System.getProperty("app.variant", "");
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        properties.putAll(super.getBuildSystemApiProperties());
        if (variant().isEmpty()) {
            return properties;
        }
        File apk = new File(properties.getProperty("android_resource_apk"));
        File copy = new File(apk.getParentFile(), "resources-" + variant() + ".ap_");
        try {
            Files.copy(apk.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            try (FileSystem zip = FileSystems.newFileSystem(URI.create("jar:" + copy.toURI()), Collections.<String, Object>emptyMap());
                 DirectoryStream<Path> assets = Files.newDirectoryStream(new File("src/" + variant() + "/assets").toPath())) {
                for (Path asset : assets) {
                    Files.copy(asset, zip.getPath("assets", asset.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        properties.setProperty("android_resource_apk", copy.getAbsolutePath());
        return properties;
    }

    /** The vivo channel build, for its tests. */
    public static class Vivo extends AppTestRunner {
        public Vivo(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected String variant() {
            return "vivo";
        }
    }
}
