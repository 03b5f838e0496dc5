package app.loader;

import a.m_2;

import e.o_2;
import e.t_2;

import f.a1_2;
import f.b1_2;
import f.c1_2;
import f.d1_2;
import f.e1_2;
import f.f1_2;
import f.i1;
import f.j0_2;
import f.k0_2;
import f.m0_2;
import f.n0_2;
import f.s0_2;
import f.u0_2;
import f.u_2;
import f.v_2;
import f.w0_2;
import f.x0_2;
import f.z0_2;

import app.loader.c_2;
import app.loader.e_2;
import app.loader.f_2;
import app.loader.g_2;
import app.loader.h_2;
import app.loader.l_2;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.ProtectionDomain;
import java.util.HashMap;
import java.util.Map;

public class DefiningClassLoader extends ClassLoader {

    /**
     * Filled only by the static block below. Lookups by these names return the already loaded
     * classes, never a second copy.
     */
    public static Map<String, Class<?>> classesByName = new HashMap<String, Class<?>>();
    /**
     * Every class defined here gets this loader class's own protection domain.
     */
    public static ProtectionDomain protectionDomain = AccessController.doPrivileged(new PrivilegedAction<ProtectionDomain>() {
        @Override
        public ProtectionDomain run() {
            return DefiningClassLoader.class.getProtectionDomain();
        }
    });

    // classes handed out directly, so code defined here links against the same types
    static {
        Class<?>[] classes = new Class[] {
                a.a_2.class,
                a.e_2.class,
                a.b_2.class,
                a.g_2.class,
                a.c_2.class,
                a.d_2.class,
                a.h_2.class,
                a.i_2.class,
                a.j_2.class,
                a.k_2.class,
                m_2.class,
                c_2.class,
                l_2.class,
                e_2.class,
                f_2.class,
                h_2.class,
                g_2.class,
                u0_2.class,
                k0_2.class,
                d1_2.class,
                a1_2.class,
                j0_2.class,
                e1_2.class,
                c1_2.class,
                n0_2.class,
                m0_2.class,
                v_2.class,
                f.c_2.class,
                f.k_2.class,
                s0_2.class,
                w0_2.class,
                x0_2.class,
                i1.class,
                f1_2.class,
                u_2.class,
                z0_2.class,
                b1_2.class,
                o_2.class,
                d.i_2.class,
                d.a_2.class,
                d.c_2.class,
                d.d_2.class,
                d.h_2.class,
                d.g_2.class,
                d.j_2.class,
                d.b_2.class,
                d.f_2.class,
                d.e_2.class,
                e.d_2.class,
                t_2.class,
                e.j_2.class,
                e.i_2.class,
                e.k_2.class,
                f.j_2.class,
                e.l_2.class,
                e.f_2.class,
        };
        for (Class<?> cls : classes) {
            classesByName.put(cls.getName(), cls);
        }
    }

    public DefiningClassLoader() {
        super(chooseParentLoader());
    }

    /**
     * The context loader is used only if it can see a.a_2; otherwise the parent is the loader that
     * loaded a.a_2.
     */
    public static ClassLoader chooseParentLoader() {
        {
            ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
            if (contextLoader != null) {
                try {
                    contextLoader.loadClass(a.a_2.class.getName());
                    return contextLoader;
                } catch (ClassNotFoundException e) {
                    // not visible to the context loader; fall back below
                }
            }
        }
        return a.a_2.class.getClassLoader();
    }

    @Override
    public Class<?> loadClass(String name, boolean resolve)
            throws ClassNotFoundException {
        // A mapped class is returned before parent delegation, and the resolve flag is ignored for
        // it.
        Class<?> c = classesByName.get(name);
        if (c != null) {
            return c;
        }
        try {
            return super.loadClass(name, resolve);
        } catch (ClassNotFoundException e) {
            throw e;
        }
    }

    public DefiningClassLoader(ClassLoader parent) {
        super(parent);
    }

    /**
     * Only the offset..offset+length slice is read. Malformed bytes throw ClassFormatError, and
     * defining the same name twice throws LinkageError.
     */
    public Class<?> defineClassFromBytes(String name, byte[] classBytes, int offset, int length)
            throws ClassFormatError {
        return defineClass(name, classBytes, offset, length, protectionDomain);
    }

    // true when the class comes from a loader outside this loader's parent chain
    public boolean isExternalClass(Class<?> clazz) {
        ClassLoader other = clazz.getClassLoader();
        // Bootstrap classes have a null loader and never count as external.
        if (other == null) {
            return false;
        }
        // The walk starts at this loader, so classes defined here are not external either.
        for (ClassLoader l = this; l != null; l = l.getParent()) {
            if (l == other) {
                return false;
            }
        }

        return true;
    }
}
