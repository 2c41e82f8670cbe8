package com.sdk.leoapplication;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Properties;

/**
 * Robolectric with the app's resources; the assets come from src/main/assets, or from src/&lt;variant&gt;/assets
 * when the JVM property app.variant is set (the vivo channel build: -Dapp.variant=vivo).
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
        if (!variant().isEmpty()) {
            properties.setProperty("android_merged_assets", new File("src/" + variant() + "/assets").getAbsolutePath());
        }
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
