/*
 * Looks up a generated resource id by name through reflection on the nested R class of the
 * context's package, returning -1 for null or empty input or any lookup failure; the string helper
 * turns such an id into text, or null.
 */
package com.tellatra.booklamp;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class ResourceIdHelper {


	public static int getResourceId(Context context, String resourceClassName, String fieldName) {
		int resourceId = -1;

		if (context == null || TextUtils.isEmpty(resourceClassName) || 
				TextUtils.isEmpty(fieldName)) {
			return resourceId;
		}
		try {
			String clazzName = context.getPackageName()+".R" + "$" + resourceClassName;
			Class<?> clazz = Class.forName(clazzName);

			Field resourceField;
			resourceField = clazz.getField(fieldName);
			// The field is static, so the object passed to getInt is ignored.
			resourceId = resourceField.getInt(clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resourceId;
	}

	public static String getCustomVarInStringResource(Context context, String var) {
		String varInString = null;

		int varId = getResourceId(context, "string", var);

		if (varId != -1) {
			varInString = context.getString(varId);
		}

		return varInString;
	}
}
