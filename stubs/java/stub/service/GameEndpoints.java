// Part of the service stand-in (see ServiceStandIn): its endpoints for this area.
package stub.service;

class GameEndpoints {
    static void register(ServiceStandIn service) {
    }
}
