/*
 * Process-wide ConfigProvider built once from a SecurityConfig through double-checked locking, so
 * the settings passed on the first getInstance call win and later arguments are ignored. Three
 * inner classes read state from the outer instance. ArrayProvider forwards installer and
 * certificate lists and wraps the app id. FlagProvider maps each status to a fixed value or, for
 * several, to 0 unless killOnBypass is set. AppInfo picks one of two labels by the same flag,
 * which is read once in the constructor, so later changes to the settings object are not seen.
 */
package com.zallador.talsec_security.security.runner;

import app.integrity.ReservedIds;
import app.integrity.StringDecoder;

import app.security.SecurityConfig;

public class RunnerConfig implements ConfigProvider {
    /**
     * volatile ensures a thread that sees a non-null instance also sees its fully assigned final
     * fields.
     */
    public static volatile RunnerConfig instance;
    public final InfoSource info;
    public final ArrayRules arrayProvider;
    public final FlagSource flagProvider;
    public final SecurityConfig settings;
    public final boolean killOnBypass;

    public static RunnerConfig getInstance(SecurityConfig settings) {
        // The outer check avoids locking once the instance exists; the inner one stops two threads
        // that both saw null from building two instances.
        if (instance == null) {
            synchronized (RunnerConfig.class) {
                if (instance == null) {
                    instance = new RunnerConfig(settings);
                }
            }
        }

        return instance;
    }

    /**
     * The inner providers are created here, so each stays bound to this outer instance and its
     * settings.
     */
    public RunnerConfig(SecurityConfig settings) {
        this.info = new AppInfo();
        this.arrayProvider = new ArrayProvider();
        this.flagProvider = new FlagProvider();
        this.settings = settings;
        this.killOnBypass = settings.isKillOnBypass();
    }

    @Override
    public FlagSource getFlagProvider() {
        return this.flagProvider;
    }

    @Override
    public InfoSource getInfo() {
        return this.info;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public ArrayRules getArrayProvider() {
        return this.arrayProvider;
    }

    public class ArrayProvider implements ArrayRules {
        public ArrayProvider() {
        }

        @Override
        public String[] getTrustedInstallers() {
            return RunnerConfig.this.settings.getTrustedInstallers();
        }

        @Override
        public String[] getCertificateHashes() {
            return RunnerConfig.this.settings.getCertificateHashes();
        }

        @Override
        public String[] getPackageNames() {
            // Always a one-element array; a null app id yields an array holding null rather than
            // an empty one.
            return new String[]{RunnerConfig.this.settings.getAppId()};
        }
    }

    public class FlagProvider implements FlagSource {
        public FlagProvider() {
        }

        @Override
        public Integer getStatusA() {
            return 0;
        }

        @Override
        public Integer getStatusB() {
            return 1;
        }

        /**
         * Here and in getStatusE, 0 without killOnBypass and 1 with it.
         */
        @Override
        public Integer getStatusC() {
            return (!RunnerConfig.this.killOnBypass) ? 0 : 1;
        }

        @Override
        public Integer getStatusD() {
            return ReservedIds.reservedId6;
        }

        @Override
        public Integer getStatusE() {
            return (!RunnerConfig.this.killOnBypass) ? 0 : 1;
        }

        /**
         * getStatusF, G, I, L and N share this shape: 0 without killOnBypass, otherwise a
         * ReservedIds value. D, H and O return their ReservedIds value whatever the flag is.
         */
        @Override
        public Integer getStatusF() {
            if (!RunnerConfig.this.killOnBypass) {
                return 0;
            }

            return ReservedIds.reservedId1;
        }

        @Override
        public Integer getStatusG() {
            if (!RunnerConfig.this.killOnBypass) {
                return 0;
            }

            return ReservedIds.reservedId8;
        }

        @Override
        public Integer getStatusH() {
            return ReservedIds.reservedId2;
        }

        @Override
        public Integer getStatusI() {
            if (!RunnerConfig.this.killOnBypass) {
                return 0;
            }

            return ReservedIds.reservedId7;
        }

        @Override
        public Integer getStatusJ() {
            return 1;
        }

        @Override
        public Integer getStatusK() {
            // A and K always give 0, and B, J and M always give 1, independent of the settings.
            return 0;
        }

        @Override
        public Integer getStatusL() {
            if (!RunnerConfig.this.killOnBypass) {
                return 0;
            }

            return ReservedIds.reservedId5;
        }

        @Override
        public Integer getStatusM() {
            return 1;
        }

        @Override
        public Integer getStatusN() {
            if (!RunnerConfig.this.killOnBypass) {
                return 0;
            }

            return ReservedIds.reservedId3;
        }

        @Override
        public Integer getStatusO() {
            return ReservedIds.reservedId4;
        }
    }

    public class AppInfo implements InfoSource {
        public AppInfo() {
        }

        @Override
        public String getLabel() {
            // The two encoded labels are chosen only by killOnBypass.
            if (RunnerConfig.this.killOnBypass) {
                return StringDecoder.unscramble("0876A0D919BF8AE897620A1A82037520CACDABF64098311257ADB1382FE43F4B");
            }

            return StringDecoder.unscramble("0876A0D919BF8AE897620A1A82037520CACDABF64098311257ADB1383BE43F4B");
        }

        @Override
        public boolean isSupported() {
            // These three flags are constants and do not depend on the settings.
            return true;
        }

        @Override
        public boolean isRestricted() {
            return false;

        }

        @Override
        public boolean isTrusted() {
            return false;

        }

        @Override
        public String getExtra() {
            return null;
        }
    }
}
