package com.elnorex.phonelocation;

import com.elnorex.phonelocation.ILocationServiceCallback;

// LocationService's binder: keeps the callback and asks it for positions between
// startRequest() and stopRequest().
interface ILocationService {
    void registerCallback(ILocationServiceCallback callback);
    void startRequest();
    void stopRequest();
}
