// Stand-in for Minecraft's Channel (net.minecraft.client.sound.Channel), written from CobbleThemes' calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Hands out sources of the (stand-in) audio device and ticks them. Everything runs on the caller's thread. */
public class class_4235 {
    private final List<class_4236> managers = new ArrayList<>();

    /** A new source, already owned by a manager. */
    public synchronized class_4236 createSource() {
        class_4236 manager = new class_4236(new class_4224());
        managers.add(manager);
        return manager;
    }

    /** Every source plays a tick; closed managers are let go. */
    public void tick() {
        List<class_4236> now;
        synchronized (this) {
            managers.removeIf(class_4236::isClosed);
            now = new ArrayList<>(managers);
        }
        for (class_4236 manager : now) manager.method_19735(class_4224::tick);
    }

    /** Closes every source. */
    public synchronized void close() {
        for (class_4236 manager : managers) manager.close();
        managers.clear();
    }

    /** Owns one source until closed; work on the source goes through method_19735. */
    public static class class_4236 {
        private class_4224 source;

        public class_4236(class_4224 source) {
            this.source = source;
        }

        /** Runs [action] on the source, unless it has been closed. */
        public void method_19735(Consumer<class_4224> action) {
            class_4224 s;
            synchronized (this) {
                s = source;
            }
            if (s != null) action.accept(s);
        }

        /** True when the source has stopped (or is gone). */
        public synchronized boolean isStopped() {
            return source == null || source.isStopped();
        }

        public synchronized boolean isClosed() {
            return source == null;
        }

        /** The source itself (null once closed), for the host to inspect. */
        public synchronized class_4224 getSource() {
            return source;
        }

        public void close() {
            class_4224 s;
            synchronized (this) {
                s = source;
                source = null;
            }
            if (s != null) s.close();
        }
    }
}
