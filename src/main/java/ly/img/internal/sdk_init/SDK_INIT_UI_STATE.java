/*
 * Forces static initialization of InitUiAll and the ten module initialization classes in a fixed
 * order, without needing a settings holder.
 */
package ly.img.internal.sdk_init;

import moduleinit.EighthModuleInit;
import moduleinit.FifthModuleInit;
import moduleinit.FirstModuleInit;
import moduleinit.FourthModuleInit;
import moduleinit.NinthModuleInit;
import moduleinit.SecondModuleInit;
import moduleinit.SeventhModuleInit;
import moduleinit.SixthModuleInit;
import moduleinit.TenthModuleInit;
import moduleinit.ThirdModuleInit;

public class SDK_INIT_UI_STATE {
    public static <T> void initClass(Class<T> cls) {
        try {
            // Passing true makes forName run the class's static initializers if they have not run
            // yet; a class that is already initialized is left as it is.
            Class.forName(cls.getName(), true, cls.getClassLoader());
        } catch (ClassNotFoundException unused) {
            // nothing to initialize
        }
    }

    public static void init() {
        initClass(FirstModuleInit.class);
        initClass(InitUiAll.class);
        initClass(SecondModuleInit.class);
        initClass(ThirdModuleInit.class);
        initClass(FourthModuleInit.class);
        initClass(FifthModuleInit.class);
        initClass(SixthModuleInit.class);
        initClass(SeventhModuleInit.class);
        initClass(EighthModuleInit.class);
        initClass(NinthModuleInit.class);
        initClass(TenthModuleInit.class);
    }
}
