/*
 * Keeps one lazily created instance. On initSynthesis it builds three configuration objects and
 * passes them together to d_2.a, then passes the play configuration again, with true, to
 * b.c.a.d.a_2.a.
 */
package app.speech;

import app.update.FileUtils;
import app.util.DateUtil;
import b.c.a.d_2;
import b.c.a.e.a.c.c_2;

public class SynthesisInitializer {
    public static SynthesisInitializer instance ;
    public static SynthesisInitializer getInstance() {
        if (instance == null) instance = new SynthesisInitializer();
        return instance;
    }
    public void initSynthesis() {

        // The directory given to the play configuration builder is FileUtils.getBaseDir() plus a
        // subfolder named by this string.
        String tempId = DateUtil.getTodayDigits();

        b.c.a.a_2.a_3 builder = new b.c.a.a_2.a_3();
        builder.Ke(Integer.MIN_VALUE);
        b.c.a.a_2 finalTtsConfig = builder.build();

        b.c.a.e.a_2 synthesisConfig = new b.c.a.e.a_2();
        b.c.a.e.a.b_2.a_2 finalPlayConfigBuilder = new b.c.a.e.a.b_2.a_2(FileUtils.getBaseDir()+"/"+tempId);
        finalPlayConfigBuilder.a(new c_2());
        finalPlayConfigBuilder.a(new b.c.a.a.a_2());
        // A SynthesisInitCallback holding this instance goes to the builder's a method, after two
        // other objects passed the same way.
        finalPlayConfigBuilder.a(new SynthesisInitCallback(SynthesisInitializer.this));

        b.c.a.e.a.b_2 finalPlayConfig = finalPlayConfigBuilder.build();
        d_2.a(finalTtsConfig,synthesisConfig,finalPlayConfig);
        b.c.a.d.a_2.a(true, finalPlayConfig) ;
    }
}
