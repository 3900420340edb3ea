/*
 * Abstract serializable lambda base whose int constructor argument is ignored and whose toString
 * renders the subclass's first directly declared generic interface.
 */
package app.lambda;

import java.io.Serializable;
import java.util.Objects;

import checks.Preconditions;

/**
 * lambda 实现
 * 包装，禁止实例化
 */
public abstract class Lambda<R> implements Serializable {

    public Lambda(int lambda){

    }

    /**
     * 返回 lambda 的字符串表示
     */
    @Override
    public String toString() {
        // Throws NullPointerException when LambdaReflection.factory is null.
        Objects.requireNonNull(LambdaReflection.factory);
        String  rvalue = getClass().getGenericInterfaces()[0].toString();
        if (rvalue.startsWith("kotlin.jvm.functions.")) {
            // Strips the 21-character prefix, so kotlin.jvm.functions.Function1<...> becomes
            // Function1<...>.
            rvalue = rvalue.substring(21);
        }
        Preconditions.checkNotNull(rvalue, "Reflection.renderLambdaToString(this)");
        return rvalue;
    }
}
