/*
 * A class loader that defines classes from raw bytecode while making fastjson's core types resolve
 * to the same Class objects the host already uses. A static block fills classesByName with those
 * types, and loadClass answers from that map before normal parent delegation. So a class defined
 * here that names, for example, JSONSerializer links against the host's copy, and its objects can
 * be passed to host code without ClassCastException. chooseParentLoader picks the default parent,
 * and defineClassFromBytes gives each defined class this class's own ProtectionDomain.
 */
package app.loader;

import com.alibaba.fastjson.TypeReference;

import com.alibaba.fastjson.parser.deserializer.JavaBeanDeserializer;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import com.alibaba.fastjson.serializer.SerializeBeanInfo;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializeFilterable;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.JavaBeanSerializer;
import com.alibaba.fastjson.serializer.LabelFilter;
import com.alibaba.fastjson.serializer.Labels;
import com.alibaba.fastjson.serializer.NameFilter;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.ContextObjectSerializer;
import com.alibaba.fastjson.serializer.ContextValueFilter;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.PropertyPreFilter;
import com.alibaba.fastjson.serializer.SerialContext;

import com.alibaba.fastjson.util.FieldInfo;
import com.alibaba.fastjson.util.IOUtils;
import com.alibaba.fastjson.util.IdentityHashMap;
import com.alibaba.fastjson.util.JavaBeanInfo;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.alibaba.fastjson.util.TypeUtils;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.ProtectionDomain;
import java.util.HashMap;
import java.util.Map;

public class DefiningClassLoader extends ClassLoader {

    /**
     * Static and shared by every instance; it is filled only in the static initializer and read in
     * loadClass, keyed by binary name such as com.alibaba.fastjson.JSON.
     */
    public static Map<String, Class<?>> classesByName = new HashMap<String, Class<?>>();
    /**
     * Read once inside doPrivileged, so under a SecurityManager the getProtectionDomain permission
     * check relies on this class's privileges and not on those of the caller.
     */
    public static ProtectionDomain protectionDomain = AccessController.doPrivileged(new PrivilegedAction<ProtectionDomain>() {
        @Override
        public ProtectionDomain run() {
            return DefiningClassLoader.class.getProtectionDomain();
        }
    });

    // classes handed out directly, so code defined here links against the same types
    static {
        // A fastjson type that is not listed here goes through normal delegation and may resolve
        // to a different Class if the parent sees another copy.
        Class<?>[] classes = new Class[] {
                com.alibaba.fastjson.JSON.class,
                com.alibaba.fastjson.JSONObject.class,
                com.alibaba.fastjson.JSONArray.class,
                com.alibaba.fastjson.JSONPath.class,
                com.alibaba.fastjson.JSONAware.class,
                com.alibaba.fastjson.JSONException.class,
                com.alibaba.fastjson.JSONPathException.class,
                com.alibaba.fastjson.JSONReader.class,
                com.alibaba.fastjson.JSONStreamAware.class,
                com.alibaba.fastjson.JSONWriter.class,
                TypeReference.class,
                FieldInfo.class,
                TypeUtils.class,
                IOUtils.class,
                IdentityHashMap.class,
                ParameterizedTypeImpl.class,
                JavaBeanInfo.class,
                ObjectSerializer.class,
                JavaBeanSerializer.class,
                SerializeFilterable.class,
                SerializeBeanInfo.class,
                JSONSerializer.class,
                SerializeWriter.class,
                SerializeFilter.class,
                Labels.class,
                LabelFilter.class,
                ContextValueFilter.class,
                com.alibaba.fastjson.serializer.AfterFilter.class,
                com.alibaba.fastjson.serializer.BeforeFilter.class,
                NameFilter.class,
                PropertyFilter.class,
                PropertyPreFilter.class,
                ValueFilter.class,
                SerializerFeature.class,
                ContextObjectSerializer.class,
                SerialContext.class,
                SerializeConfig.class,
                JavaBeanDeserializer.class,
                com.alibaba.fastjson.parser.ParserConfig.class,
                com.alibaba.fastjson.parser.DefaultJSONParser.class,
                com.alibaba.fastjson.parser.JSONLexer.class,
                com.alibaba.fastjson.parser.JSONLexerBase.class,
                com.alibaba.fastjson.parser.ParseContext.class,
                com.alibaba.fastjson.parser.JSONToken.class,
                com.alibaba.fastjson.parser.SymbolTable.class,
                com.alibaba.fastjson.parser.Feature.class,
                com.alibaba.fastjson.parser.JSONScanner.class,
                com.alibaba.fastjson.parser.JSONReaderScanner.class,
                com.alibaba.fastjson.parser.deserializer.AutowiredObjectDeserializer.class,
                ObjectDeserializer.class,
                com.alibaba.fastjson.parser.deserializer.ExtraProcessor.class,
                com.alibaba.fastjson.parser.deserializer.ExtraProcessable.class,
                com.alibaba.fastjson.parser.deserializer.ExtraTypeProvider.class,
                com.alibaba.fastjson.serializer.BeanContext.class,
                com.alibaba.fastjson.parser.deserializer.FieldDeserializer.class,
                com.alibaba.fastjson.parser.deserializer.DefaultFieldDeserializer.class,
        };
        // getName returns the binary name, which is the form the JVM passes to loadClass, so
        // lookups by linked references match these keys.
        for (Class<?> cls : classes) {
            classesByName.put(cls.getName(), cls);
        }
    }

    public DefiningClassLoader() {
        // The no-argument form takes its parent from chooseParentLoader; the constructor below
        // accepts an explicit parent instead.
        super(chooseParentLoader());
    }

    /**
     * The context loader is used only if it can see JSON; otherwise the parent is the loader that
     * loaded JSON.
     */
    public static ClassLoader chooseParentLoader() {
        {
            ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
            if (contextLoader != null) {
                try {
                    // Only visibility is tested: any successful load of that name is accepted, and
                    // the returned Class is not compared with the one this code was linked
                    // against.
                    contextLoader.loadClass(com.alibaba.fastjson.JSON.class.getName());
                    return contextLoader;
                } catch (ClassNotFoundException e) {
                    // not visible to the context loader; fall back below
                }
            }
        }
        // The fallback is the loader that loaded the fastjson JSON class visible to this class.
        return com.alibaba.fastjson.JSON.class.getClassLoader();
    }

    @Override
    public Class<?> loadClass(String name, boolean resolve)
            throws ClassNotFoundException {
        // The map is checked before findLoadedClass and the parent, and a hit is returned without
        // using the resolve flag.
        Class<?> c = classesByName.get(name);
        if (c != null) {
            return c;
        }
        // super.loadClass first checks findLoadedClass, so classes already defined through
        // defineClassFromBytes are found by name. It then asks the parent, and finally the base
        // findClass, which throws ClassNotFoundException.
        return super.loadClass(name, resolve);
    }

    public DefiningClassLoader(ClassLoader parent) {
        super(parent);
    }

    public Class<?> defineClassFromBytes(String name, byte[] classBytes, int offset, int length)
            throws ClassFormatError {
        // offset and length select the slice of the array, for example 0 and classBytes.length for
        // the whole array. A malformed slice throws ClassFormatError, and defining the same name
        // twice in this loader throws LinkageError.
        return defineClass(name, classBytes, offset, length, protectionDomain);
    }

    // true when the class comes from a loader outside this loader's parent chain
    public boolean isExternalClass(Class<?> clazz) {
        ClassLoader other = clazz.getClassLoader();
        // A null loader means the bootstrap loader, which is counted as not external.
        if (other == null) {
            return false;
        }
        // Walks from this loader up through its parents. A class defined here or by any ancestor
        // matches and returns false, while one from an unrelated sibling loader finds no match
        // before the chain ends at null, so the method returns true.
        for (ClassLoader l = this; l != null; l = l.getParent()) {
            if (l == other) {
                return false;
            }
        }

        return true;
    }
}
