/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * One implementation answers the methods of one JSF service interface; Backend.HANDLERS lists them.
 */
package backend;

/**
 * The methods of one service, answered from the request and the stored data.
 */
public interface ServiceHandler {

    /**
     * Full name of the service interface the app sends as "service", e.g.
     * com.jd.las.wang.client.jsf.login.LoginJsfService.
     */
    String service();

    /**
     * Answers call.method(); null when the service has no such method. Runs while the store is
     * locked, so a handler may read and change the data freely. An exception answers HTTP 500.
     */
    Reply handle(Call call) throws Exception;
}
