package a4;

/**
 * Stand-in for the crash reporter's report model (not served), as app.diagnostics calls it: a
 * native session's file metadata and the details of one app process, made through a builder.
 */
public final class F_2 {
    public static final class a_2 {
    }

    public static final class e_2 {
        public static final class d_2 {
            public static final class a_2 {
                public static final class c_2 {
                    private final String processName;
                    private final int pid;
                    private final int importance;
                    private final boolean defaultProcess;

                    private c_2(String processName, int pid, int importance, boolean defaultProcess) {
                        this.processName = processName;
                        this.pid = pid;
                        this.importance = importance;
                        this.defaultProcess = defaultProcess;
                    }

                    public static Builder a() {
                        return new Builder();
                    }

                    public int c() {
                        return pid;
                    }

                    public static final class Builder {
                        private String processName;
                        private int pid;
                        private int importance;
                        private boolean defaultProcess;

                        public Builder e(String processName) {
                            this.processName = processName;
                            return this;
                        }

                        public Builder d(int pid) {
                            this.pid = pid;
                            return this;
                        }

                        public Builder c(int importance) {
                            this.importance = importance;
                            return this;
                        }

                        public Builder b(boolean defaultProcess) {
                            this.defaultProcess = defaultProcess;
                            return this;
                        }

                        public c_2 a() {
                            return new c_2(processName, pid, importance, defaultProcess);
                        }
                    }
                }
            }
        }
    }
}
