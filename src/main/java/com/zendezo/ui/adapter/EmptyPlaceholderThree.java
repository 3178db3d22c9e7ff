/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zendezo.ui.adapter;

class EmptyPlaceholderThree {
}
