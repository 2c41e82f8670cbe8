package com.sdk.leoapplication.vivo;

import com.sdk.leoapplication.AppTest;
import com.sdk.leoapplication.AppTestRunner;

import org.junit.runner.RunWith;

/** The vivo channel build (assets of src/vivo/assets) run from the app's start. */
@RunWith(AppTestRunner.Vivo.class)
abstract class VivoBase extends AppTest {
}
