package app.integrity;

import com.zallador.talsec_security.security.runner.a_2;
import com.zallador.talsec_security.security.runner.i_2;

public abstract class ProbeBase extends a_2 {
    /**
     * The same encoded text is decoded inline in applyResult with xorDecode(fromHex). Both
     * decodings must yield the same name for the stored and reported values to line up.
     */
    public static final String propertyKey = StringCrypto.unscramble("0F60B2DC19E6C4B38F780121885E6131D0");
    public final i_2 checker;

    public ProbeBase(CheckConfig callback, i_2 checker) {
        super(callback);
        this.checker = checker;
    }

    @Override
    public boolean c() {
        return m(checker.a().l());
    }

    /**
     * Order matters: the checker is updated with d() before the result is recorded, and storing
     * and reporting read a().l() afterwards. Each of the two flags is applied independently.
     */
    public void applyResult(CheckResult checkResult) {
        b(checker.b(), 64);

        checker.d(checker.a().l());

        e(propertyKey, checkResult);

        if (checkResult.shouldStore()) {
            f(StringCrypto.xorDecode(StringCrypto.fromHex("0F60B2DC19E6C4B38F780121885E6131D0")),
                    checker.a().l()
            );
        }

        if (checkResult.shouldReport()) {
            checker.e(checker.a().l(),
                    StringCrypto.xorDecode(StringCrypto.fromHex("0F60B2DC19E6C4B38F780121885E6131D0"))
            );
        }
    }
}
