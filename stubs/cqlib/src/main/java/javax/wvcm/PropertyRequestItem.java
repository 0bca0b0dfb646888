/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package javax.wvcm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One item of a property request: a property name, a name with nested requests, or a request. The
 * stand-in reads every property on demand, so requests are accepted and kept, never required.
 */
public interface PropertyRequestItem {

	/** The name of a property whose values are of type T. */
	class PropertyName<T> implements PropertyRequestItem {
		private final String name;

		public PropertyName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/** This property, with the given properties requested of its value. */
		public NestedPropertyName<T> nest(PropertyRequestItem... items) {
			return new NestedPropertyName<T>(this, new PropertyRequest(items));
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof PropertyName && ((PropertyName<?>) o).name.equals(name);
		}

		@Override
		public int hashCode() {
			return name.hashCode();
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/** A property name with the request nested under it. */
	class NestedPropertyName<T> implements PropertyRequestItem {
		private final PropertyName<T> root;
		private final PropertyRequest nested;

		public NestedPropertyName(PropertyName<T> root, PropertyRequest nested) {
			this.root = root;
			this.nested = nested;
		}

		public PropertyName<T> getRoot() {
			return root;
		}

		public PropertyRequest getNested() {
			return nested;
		}

		@Override
		public String toString() {
			return root + nested.toString();
		}
	}

	/** A list of request items. */
	class PropertyRequest implements PropertyRequestItem {
		private final List<PropertyRequestItem> items = new ArrayList<PropertyRequestItem>();

		public PropertyRequest(PropertyRequestItem... items) {
			if (items != null)
				for (PropertyRequestItem item : items)
					if (item != null)
						this.items.add(item);
		}

		/** The items as nested names: plain names get an empty nest, nested requests are flattened. */
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public NestedPropertyName<?>[] toArray() {
			List<NestedPropertyName<?>> out = new ArrayList<NestedPropertyName<?>>();
			for (PropertyRequestItem item : items) {
				if (item instanceof NestedPropertyName)
					out.add((NestedPropertyName<?>) item);
				else if (item instanceof PropertyName)
					out.add(new NestedPropertyName((PropertyName) item, new PropertyRequest()));
				else if (item instanceof PropertyRequest)
					out.addAll(Arrays.asList(((PropertyRequest) item).toArray()));
			}
			return out.toArray(new NestedPropertyName<?>[out.size()]);
		}

		@Override
		public String toString() {
			return items.toString();
		}
	}
}
