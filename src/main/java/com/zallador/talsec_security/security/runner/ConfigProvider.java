package com.zallador.talsec_security.security.runner;

/**
 * Runner settings: status codes per check, reporting info and the configured arrays.
 */
public interface ConfigProvider {
    FlagSource getFlagProvider();

    InfoSource getInfo();

    String getName();

    String getVersion();

    ArrayRules getArrayProvider();

    interface FlagSource {
        Integer getStatusA();

        Integer getStatusB();

        Integer getStatusC();

        Integer getStatusD();

        Integer getStatusE();

        Integer getStatusF();

        Integer getStatusG();

        Integer getStatusH();

        Integer getStatusI();

        Integer getStatusJ();

        Integer getStatusK();

        Integer getStatusL();

        Integer getStatusM();

        Integer getStatusN();

        Integer getStatusO();
    }

    interface InfoSource {
        String getLabel();

        boolean isSupported();

        boolean isRestricted();

        boolean isTrusted();

        String getExtra();
    }

    interface ArrayRules {
        String[] getTrustedInstallers();

        String[] getCertificateHashes();

        String[] getPackageNames();
    }
}
