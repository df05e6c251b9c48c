/*
 * Empty abstract base; subclasses still implement every ApplicationListener method.
 */
package app.core;

public abstract class ApplicationAdapter implements ApplicationListener {

}
