/*
 * Abstract base that holds one JWK source, checked at construction and fixed afterward, for
 * subclasses to read through the field or getter.
 */
package app.jwk;

import com.nimbusds.jose.jwk.source.JWKSource;
import com.nimbusds.jose.proc.SecurityContext;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public abstract class JwkSourceHolder<C extends SecurityContext> {

    
    public final JWKSource<C> jwkSource;


    
    public JwkSourceHolder(final JWKSource<C> jwkSource) {

        // Rejecting null here means getJWKSource can never return null.
        if (jwkSource == null)
            throw new IllegalArgumentException("The JWK source must not be null");

        this.jwkSource = jwkSource;
    }


    
    public JWKSource<C> getJWKSource() {

        return jwkSource;
    }
}
