/*
 * Declares an empty package-private class with no members.
 */
package com.zendezo.ui.adapter;

class EmptyStub2 {
}
