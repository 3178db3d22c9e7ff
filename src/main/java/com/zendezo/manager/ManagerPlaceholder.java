/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zendezo.manager;

class ManagerPlaceholder {
}
