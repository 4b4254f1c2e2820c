// Stand-in for Fragmentation (me.yokeyword.fragmentation), which no registry serves: the global
// settings that MyApplication installs with Fragmentation.builder().debug(true).install(); in
// debug mode each page transaction is logged.
package me.yokeyword.fragmentation;

public class Fragmentation {

    private static volatile Fragmentation INSTANCE;

    private final boolean debug;

    private Fragmentation(FragmentationBuilder builder) {
        this.debug = builder.debug;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    /** debug: each page transaction is logged */
    static boolean isDebug() {
        return INSTANCE != null && INSTANCE.debug;
    }

    public static class FragmentationBuilder {
        private boolean debug;

        public FragmentationBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Fragmentation install() {
            synchronized (Fragmentation.class) {
                INSTANCE = new Fragmentation(this);
                return INSTANCE;
            }
        }
    }
}
