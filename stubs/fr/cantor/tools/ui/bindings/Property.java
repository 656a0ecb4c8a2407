// Stand-in for the fr.cantor framework (see README): a named property of a bean class, read and
// written through the bean's getter and setter.
package fr.cantor.tools.ui.bindings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Property<T> {

	private final Class<T> beanClass;
	private final String name;

	private Property(Class<T> beanClass, String name) {
		this.beanClass = beanClass;
		this.name = name;
	}

	public static <T> Property<T> create(Class<T> beanClass, String name) {
		return new Property<T>(beanClass, name);
	}

	public String getName() {
		return name;
	}

	/**
	 * Calls the bean's setter: "set" + the name with its first letter in upper case.
	 */
	public void setValue(T bean, Object value) {
		for (Method method : beanClass.getMethods()) {
			if (method.getName().equals("set" + capitalizedName()) && method.getParameterTypes().length == 1) {
				invoke(method, bean, value);
				return;
			}
		}
		throw new IllegalArgumentException("No setter for " + name + " in " + beanClass.getName());
	}

	/**
	 * Reads the bean's value through "get" + name, or "is" + name for a boolean.
	 */
	Object getValue(Object bean) {
		Method getter;
		try {
			getter = beanClass.getMethod("get" + capitalizedName());
		} catch (NoSuchMethodException e) {
			try {
				getter = beanClass.getMethod("is" + capitalizedName());
			} catch (NoSuchMethodException e2) {
				throw new IllegalArgumentException("No getter for " + name + " in " + beanClass.getName());
			}
		}
		return invoke(getter, bean);
	}

	private String capitalizedName() {
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	private static Object invoke(Method method, Object bean, Object... arguments) {
		try {
			return method.invoke(bean, arguments);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			throw new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
