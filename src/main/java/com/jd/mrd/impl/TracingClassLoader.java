/*
 * Wraps a parent class loader and, before each overridden ClassLoader call, writes a debug log
 * line under the tag MicroClassLoader. It then passes the same arguments to the base
 * implementation and returns that result unchanged. It adds no loading logic of its own, so
 * lookups follow the base ClassLoader rules: the parent is asked first, and the local find methods
 * run only when the parent fails. Class, library and resource lookups log the requested name; the
 * other calls log just the method name.
 */
package com.jd.mrd.impl;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

/**
 * Class loader that logs its class loading operations before delegating to the default behaviour.
 */
public class TracingClassLoader extends ClassLoader {

    /**
     * The parent receives every delegated load request before this loader's own findClass is
     * tried.
     */
    public TracingClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    public void clearAssertionStatus() {
        Log.d("MicroClassLoader", "clearAssertionStatus");
        super.clearAssertionStatus();
    }

    @Override
    protected Package getPackage(String name) {
        Log.d("MicroClassLoader", "getPackage");
        return super.getPackage(name);
    }

    @Override
    protected Package[] getPackages() {
        Log.d("MicroClassLoader", "getPackages");
        return super.getPackages();
    }

    @Override
    public URL getResource(String resName) {
        Log.d("MicroClassLoader", "getResource");
        return super.getResource(resName);
    }

    @Override
    public InputStream getResourceAsStream(String resName) {
        Log.d("MicroClassLoader", "getResourceAsStream");
        return super.getResourceAsStream(resName);
    }

    @Override
    public Enumeration<URL> getResources(String resName) throws IOException {
        Log.d("MicroClassLoader", "getResources");
        return super.getResources(resName);
    }

    @Override
    public Class<?> loadClass(String className) throws ClassNotFoundException {
        // The base one-argument loadClass calls the two-argument form with false, so each call
        // logs twice: once here and once with a " / false" suffix.
        Log.d("MicroClassLoader", "loadClass " + className);
        return super.loadClass(className);
    }

    @Override
    public void setClassAssertionStatus(String className, boolean flag) {
        Log.d("MicroClassLoader", "setClassAssertionStatus");
        super.setClassAssertionStatus(className, flag);
    }

    @Override
    public void setDefaultAssertionStatus(boolean flag) {
        Log.d("MicroClassLoader", "setDefaultAssertionStatus");
        super.setDefaultAssertionStatus(flag);
    }

    @Override
    public void setPackageAssertionStatus(String packageName, boolean flag) {
        Log.d("MicroClassLoader", "setPackageAssertionStatus");
        super.setPackageAssertionStatus(packageName, flag);
    }

    @Override
    protected Package definePackage(String name, String specTitle, String specVersion, String specVendor,
            String implTitle, String implVersion, String implVendor, URL sealBase) throws IllegalArgumentException {

        Log.d("MicroClassLoader", "definePackage");
        return super.definePackage(name, specTitle, specVersion, specVendor, implTitle, implVersion, implVendor,
                sealBase);
    }

    @Override
    protected Class<?> findClass(String className) throws ClassNotFoundException {
        Log.d("MicroClassLoader", "findClass " + className);
        // Reached only when the parent cannot supply the class; the base findClass throws
        // ClassNotFoundException, so any class reaching this point fails to load.
        return super.findClass(className);
    }

    @Override
    protected String findLibrary(String libName) {
        Log.d("MicroClassLoader", "findLibrary " + libName);
        // The base implementation returns null, so this loader reports no library path of its own.
        return super.findLibrary(libName);
    }

    @Override
    protected URL findResource(String resName) {
        Log.d("MicroClassLoader", "findResource " + resName);
        // The base findResource returns null, so resources found through getResource come from the
        // parent alone.
        return super.findResource(resName);
    }

    @Override
    protected Enumeration<URL> findResources(String resName) throws IOException {
        Log.d("MicroClassLoader", "findResources " + resName);
        return super.findResources(resName);
    }

    @Override
    protected Class<?> loadClass(String className, boolean flag) throws ClassNotFoundException {
        Log.d("MicroClassLoader", "loadClass " + className + " / " + flag);
        return super.loadClass(className, flag);
    }

    @Override
    public String toString() {
        // A fixed label regardless of the parent, matching the log tag used above.
        return "MicroClassLoader";
    }
}
