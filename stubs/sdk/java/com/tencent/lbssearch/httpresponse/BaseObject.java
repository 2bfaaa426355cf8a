// Stand-in for the vendor search SDK's BaseObject: base type of every search answer.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
}
