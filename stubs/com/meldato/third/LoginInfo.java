// Stand-in for the game framework's LoginInfo (the host that loads this module): a login request.
package com.meldato.third;

public class LoginInfo {
}
