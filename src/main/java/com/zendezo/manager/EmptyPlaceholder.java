/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.zendezo.manager;

class EmptyPlaceholder {
}
