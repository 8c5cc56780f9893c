// Stand-in for the framework's model-key marker: binds the model key filters to a resource method.
package com.calnolio.sarah.servlet.rest.filter.modelkey;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.NameBinding;

@NameBinding
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface ModelKeyRequired {
}
