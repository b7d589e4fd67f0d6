/*
 * Stand-in for the Facebook SDK's GraphResponse, which Graph callbacks receive beside the answer.
 */
package com.facebook;

public class GraphResponse {
}
